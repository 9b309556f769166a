/*
 * Shows a three-entry menu of function items in a list and, when one is tapped, opens the matching
 * business screen, or the login action if there is no user id. initData builds the list that the
 * adapter displays. The item listener maps each tapped position back to a screen, so the array
 * order in initData and the switch cases must stay aligned.
 */
package com.melriza.ykgjj.Activity.ywbl.gjyw;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：公积金基本业务综合办理界面
 */

public class GjywSubActivity extends BaseActivity {
    private ListView listView;
    private List<FunctionBean> funcList;
    /**
     * The position is the row index in funcList, so 0, 1 and 2 follow the order of funcNameArr;
     * any other position falls to default and does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The three screens open only when isUserIdEmpty() returns false; otherwise the implicit
            // LOGIN action is started instead.
            if (!BaseApp.getInstance().isUserIdEmpty()) {
                switch (position) {
                    case 0:
                        intent.setClass(GjywSubActivity.this, ZgxxbgActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(GjywSubActivity.this, TcgrzyActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(GjywSubActivity.this, SjqyjyActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            } else {
                intent.setAction("com.nt.gjj.app.LOGIN");
                startActivity(intent);
            }

        }
    };

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    /**
     * This uses listView, so findView must already have run when it is called.
     */
    @Override
    protected void initParams() {
        setTitle("归集业务");
        showBackwardView(true);
        showForwardView(true);
        funcList = initData();

        listView.setAdapter(new CommonTitleItemAdapter(GjywSubActivity.this, funcList));
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
    }

    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        // funcNameArr and imgResArr are read in parallel by index and the loop runs on
        // funcNameArr.length, so both arrays need the same length and order.
        int[] funcNameArr = {R.string.zgxxbg, R.string.tcgrzy
                , R.string.sjqy};

        int[] imgResArr = {R.mipmap.business_icon_zgxxbg, R.mipmap.business_icon_tcgrzy
                , R.mipmap.business_icon_sjqy};
        for (int i = 0; i < funcNameArr.length; i++) {
            FunctionBean bean = new FunctionBean();
            bean.setImgRes(imgResArr[i]);
            // With three entries, i runs from 0 to 2, so each bean here takes category "1" and its
            // name from string resources.
            if (i != 4) {
                bean.setCategory("1");
                bean.setFucName(getResources().getString(funcNameArr[i]));
            } else {
                bean.setCategory("4");
                bean.setFucName("");
            }
            bean.setNeedLogin(true);
            list.add(bean);
        }
        return list;
    }
}
