/*
 * Shows a two-item menu whose rows open other screens by intent action string. initData pairs each
 * title resource with an action, CommonTitleItemAdapter displays them, and the click listener
 * starts the action of the tapped row. findView assigns listView and attaches the listener, and
 * initParams then sets the adapter, so findView must run first.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

public class ZxpdActivity extends BaseActivity {

    private static String TAG = ZxpdActivity.class.getSimpleName();

    private List<FunctionBean> list;
    private ListView listView;

    @Override
    protected void initParams() {
        list = initData();
        listView.setAdapter(new CommonTitleItemAdapter(this, list));
    }

    @Override
    protected void findView() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zxpd);
        listView = (ListView)findViewById(R.id.listview_common);
        listView.setOnItemClickListener(listener);
        listView.setOnItemClickListener(listener);
    }


    /**
     * A field initializer, so the listener already exists when findView attaches it during setup.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String action = list.get(position).getAction();
            // An empty action shows a toast instead of starting anything; both actions built here
            // are non-empty, so that branch only matters for entries added later.
            if(!"".equals(action)) {
                Intent intent = new Intent(action);
                startActivity(intent);
            }else {
                ToastUtils.showShort(ZxpdActivity.this,"空空如也----------");
            }
        }
    };

    private List<FunctionBean> initData() {
        // titleIds and action are matched by index and the loop runs over titleIds, so action
        // needs at least as many entries.
        int titleIds[] = {R.string.pdqh, R.string.wdph};
        String action[] = {"com.nt.gjj.app.PDQH","com.nt.gjj.app.MYPH"};
        List<FunctionBean> list = new ArrayList<>();
        for(int i=0; i<titleIds.length;i++) {
            FunctionBean bean = new FunctionBean();
            bean.setCategory("1");
            bean.setAction(action[i]);
            bean.setFucName(getResources().getString(titleIds[i]));
            list.add(bean);
        }
        return list;
    }

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }
}
