/*
 * Shows the outcome of a withdrawal as four label/value rows. initParams reads the title, bank
 * name, account number and amount from the intent and uses the title as the screen title. It hands
 * the rows built by initData to YwblResultAdapter for the list view. Both back paths, the toolbar
 * arrow and the system key, run the base behaviour and then start the activity that matches the
 * action com.nt.gjj.app.TQYW.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.ykgjj.Adapter.YwblResultAdapter;
import com.melriza.ykgjj.Bean.ListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 提取业务办理结果界面
 */

public class YwblResultActivity extends BaseActivity {
    private final static String TAG = YwblResultActivity.class.getSimpleName();
    private ListView lv_xx;
    private YwblResultAdapter mAdapter;
    private String title, bankname, bankaccnum, tqje;
    private TextView result;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        // The extras are read before initData runs, because initData uses title, tqje, bankname
        // and bankaccnum. An absent extra is null and shows as the text null; for example, a
        // missing tqje gives "null元".
        title = getIntent().getStringExtra("title");
        bankname = getIntent().getStringExtra("bankname");
        bankaccnum = getIntent().getStringExtra("bankaccnum");
        tqje = getIntent().getStringExtra("tqje");
        setTitle(title);
        mAdapter = new YwblResultAdapter(this, initData());
        lv_xx.setAdapter(mAdapter);
    }

    @Override
    protected void findView() {
        lv_xx = (ListView) findViewById(R.id.lv_xx);
        result = (TextView) findViewById(R.id.tqyw_main_notice);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tqyw_blcg;
    }

    public List<ListBean> initData() {
        List<ListBean> list = new ArrayList<ListBean>();
        // Builds exactly four rows in a fixed order: name, reason, amount, account. Each index has
        // its own branch, so the list view shows them in order of i.
        for (int i = 0; i < 4; i++) {

            if (i == 0) {
                ListBean bean = new ListBean();
                bean.setTitle("提取人姓名：");
                // The login stores the user name as the gateway sent it (plain).
                bean.setInfo(BaseApp.getInstance().getUserName());
                list.add(bean);
            } else if (i == 1) {
                ListBean bean = new ListBean();
                bean.setTitle("提取原因：");
                // The reason row reuses the screen title passed in the intent.
                bean.setInfo(title);
                list.add(bean);
            } else if (i == 2) {
                ListBean bean = new ListBean();
                bean.setTitle("提取金额：");
                bean.setInfo(tqje+"元");
                list.add(bean);
            } else if (i == 3) {
                ListBean bean = new ListBean();
                bean.setTitle("收款账户：");
                // Bank name and account number are joined by two spaces; for example, X and 123
                // give "X  123".
                bean.setInfo(bankname + "  " + bankaccnum);
                list.add(bean);
            }

        }
        return list;
    }

    @Override
    protected void onBackward(View backwardView) {
        super.onBackward(backwardView);
        Intent intent = new Intent();
        intent.setAction("com.nt.gjj.app.TQYW");
        // This is an implicit intent. startActivity throws ActivityNotFoundException if no
        // installed activity declares this action.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("com.nt.gjj.app.TQYW");
        startActivity(intent);
    }
}
