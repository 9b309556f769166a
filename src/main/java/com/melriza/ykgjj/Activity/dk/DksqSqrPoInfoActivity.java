/*
 * Loan application step that fills a grouped list with sample title/info beans through
 * TitleInfoGroupsAdapter and shows the sp3 spinner. The "next" button on common_btn1 shows a toast
 * and opens DksqGfInfoActivity. initParams uses listView, which is assigned in findView, so
 * findView must have run first or setAdapter hits a null reference.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.ykgjj.Adapter.TitleInfoGroupsAdapter;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

public class DksqSqrPoInfoActivity extends BaseActivity{
    private static String TAG = DksqSqrPoInfoActivity.class.getSimpleName();


    private TitleSpinnerLayout sfgycq;
    private ListView listView;
    private Button next;
    private TextView notice;
    private List<List<ListBean>> list;
    private TitleInfoGroupsAdapter madapter;

    /**
     * Switches on the view id, and only common_btn1 has an action. The next step it opens is
     * DksqGfInfoActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.common_btn1:
                    ToastUtils.showShort(DksqSqrPoInfoActivity.this,"下一步");
                    Intent intent = new Intent(DksqSqrPoInfoActivity.this,DksqGfInfoActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dksq);
        // The nested list is built once and handed to the adapter. Later changes to list need a
        // call to notifyDataSetChanged on madapter to show up.
        list = initData();
        madapter = new TitleInfoGroupsAdapter(this,list);
        listView.setAdapter(madapter);
    }

    @Override
    protected void findView() {

        listView = (ListView) findViewById(R.id.dksq_sqr_info_list);
        sfgycq = (TitleSpinnerLayout) findViewById(R.id.dksq_sqr_info_sp3);
        // The spinner is made visible explicitly here. No entries are set on it in this class.
        sfgycq.setVisibility(View.VISIBLE);
        next = (Button) findViewById(R.id.common_btn1);
        next.setText(R.string.next);
        next.setOnClickListener(clickListener);
    }

    protected int getLayout() {
        return R.layout.activity_dksq_sqr_info;
    }

    /**
     * Builds 2 groups of 5 beans each, 10 in all, all carrying the same title and info strings.
     */
    private List<List<ListBean>> initData(){
        List<List<ListBean>> list = new ArrayList<>();
        for(int i =0;i<2;i++){
            List<ListBean> bean = new ArrayList<>();
            for (int j = 0;j<5;j++){
                ListBean bean1 = new ListBean();

                bean1.setTitle("姓名");
                bean1.setInfo("孙悟空");
                bean.add(bean1);

            }
            list.add(bean);
        }
        return list;
    }
}
