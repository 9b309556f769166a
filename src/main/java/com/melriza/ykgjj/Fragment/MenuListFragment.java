package com.melriza.ykgjj.Fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseFragment;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab that is one list of menu rows (CommonTitleItemAdapter over listview_common): the account
 * queries, business and settings tabs. A tapped row goes to onItemClick.
 */
public abstract class MenuListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;

    /** Whether the row is marked as needing a signed-in member. */
    protected abstract boolean needsLogin(int position);

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void findView(View view) {
        listView = view.findViewById(R.id.listview_common);
        listView.setOnItemClickListener(this);
    }

    /** Shows the rows, each name with its icon. */
    protected void showRows(String[] names, int[] icons) {
        List<FunctionBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            FunctionBean bean = new FunctionBean();
            bean.setImgRes(icons[i]);
            bean.setCategory("1");
            bean.setFucName(names[i]);
            bean.setNeedLogin(needsLogin(i));
            list.add(bean);
        }
        listView.setAdapter(new CommonTitleItemAdapter(getContext(), list));
    }
}
