/*
 * Runs one step of the loan application flow: the shared button common_btn1 is labelled "next"
 * and, through clickListener, shows a toast and opens DksqInfoActivity. The title bar shows back
 * and forward buttons and the dksq title. listener opens PdqhContentActivity on a row tap.
 * initData builds a nested list of sample ListBean rows.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.ykgjj.Activity.online.PdqhContentActivity;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

public class DksqGfInfoActivity extends BaseActivity{
    private static String TAG = DksqGfInfoActivity.class.getSimpleName();


    private TitleSpinnerLayout bank,sqqx,hkfs;

    private EditTextLayout sqje;
    private Button next;
    private Button dkss;
    private TextView notice;

    /**
     * Dispatches on the clicked view's id, so it only reacts to views that carry common_btn1. Any
     * other id falls to the default branch and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.common_btn1:
                    ToastUtils.showShort(DksqGfInfoActivity.this,"下一步");
                    Intent intent = new Intent(DksqGfInfoActivity.this,DksqInfoActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Opens PdqhContentActivity on any row tap. It ignores position and id, so every row leads to
     * the same screen.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(DksqGfInfoActivity.this,PdqhContentActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dksq);
    }

    @Override
    protected void findView() {
        // Looks up the button by the shared id common_btn1, which is the id the switch in
        // clickListener matches on. Changing the id here without changing the case there leaves
        // the button without an action.
        next = (Button) findViewById(R.id.common_btn1);
        next.setText(R.string.next);
        next.setOnClickListener(clickListener);
    }

    protected int getLayout() {
        return R.layout.activity_dksq_gfxx;
    }

    /**
     * Builds 2 groups of 5 beans each, 10 in all. Every bean gets the same title and info strings,
     * so the groups differ only as separate list instances.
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
