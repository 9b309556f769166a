/*
 * Shows the first step of a loan application. The screen holds a grouped list filled with fixed
 * sample rows, two spinner rows, a text field, a notice line and a Next button. findView binds the
 * views and listeners, and initParams then builds the data and the adapter. Next shows a toast and
 * opens DksqSqrPoInfoActivity, and tapping any list row opens PdqhContentActivity.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.ykgjj.Activity.online.PdqhContentActivity;
import com.melriza.ykgjj.Adapter.TitleInfoGroupsAdapter;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.AddNoticeUtils;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的功能描述：贷款申请
 */

public class DksqActivity extends BaseActivity {
    private ListView listView;
    private static String TAG = "DksqActivity";
    private TitleInfoGroupsAdapter madapter;
    private TextView notice;
    private Button next;
    /**
     * Groups of title/value rows for TitleInfoGroupsAdapter, with one inner list per group.
     */
    private List<List<ListBean>> list;
    private TitleSpinnerLayout fwts, hyzk;
    private EditTextLayout posfzh;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dksq);

        list = initData();
        madapter = new TitleInfoGroupsAdapter(this, list);
        listView.setAdapter(madapter);
        // Adds the notice text and icon to the notice view that findView made visible.
        AddNoticeUtils.addNotice(this, notice, R.string.notice, R.mipmap.icon_wxts);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dksq_sqr_info;
    }

    @Override
    protected void findView() {

        listView = (ListView) findViewById(R.id.dksq_sqr_info_list);
        listView.setOnItemClickListener(listener);

        fwts = (TitleSpinnerLayout) findViewById(R.id.dksq_sqr_info_sp1);
        // Both spinner rows are made visible in code; posfzh is bound without any change to its
        // visibility.
        fwts.setVisibility(View.VISIBLE);
        hyzk = (TitleSpinnerLayout) findViewById(R.id.dksq_sqr_info_sp2);
        hyzk.setVisibility(View.VISIBLE);
        posfzh = (EditTextLayout) findViewById(R.id.dksq_sqr_info_et2);

        notice = (TextView) findViewById(R.id.common_btn_notice);
        notice.setVisibility(View.VISIBLE);
        // The button uses the id common_btn1, which is also the id the click listener checks.
        next = (Button) findViewById(R.id.common_btn1);
        next.setText(R.string.next);
        next.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.common_btn1) {
                ToastUtils.showShort(DksqActivity.this, "下一步");
                Intent intent = new Intent(DksqActivity.this, DksqSqrPoInfoActivity.class);
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(DksqActivity.this, PdqhContentActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Builds 2 groups of 5 identical rows, each with the same fixed title and value strings,
     * giving 10 rows in all.
     */
    private List<List<ListBean>> initData() {
        List<List<ListBean>> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            List<ListBean> list1 = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                ListBean bean = new ListBean();
                bean.setTitle("姓名");
                bean.setInfo("孙悟空");
                list1.add(bean);
            }
            list.add(list1);
        }
        return list;
    }
}
