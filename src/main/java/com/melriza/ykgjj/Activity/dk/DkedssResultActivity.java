/*
 * Shows the result of a loan-amount trial calculation received through the Intent. The amount,
 * term and payment strings are copied into text views, and one of three layouts is made visible
 * according to the repayment mode. Each of the three plan links opens DkedssResultHkjhActivity
 * with the same schedule list, passed through unchanged.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import java.io.Serializable;
import java.util.List;

/**
 * 类的功能描述：贷款额度试算计算结果
 */

public class DkedssResultActivity extends BaseActivity {

    /**
     * All four values arrive as Intent string extras and are shown as received, with no
     * formatting.
     */
    private String dkje, amt, loanterm, repaymode;
    private TextView gjjkdked;
    private TextView kdknx;
    private TextView myyhbx, syyhbx, hbfx, hkjh_bx, hkjh_bj, hbfx_bj;
    private LinearLayout layout_debx, layout_debj, layout_hbfx;
    private List<ListCommonBean> mList;
    String TAG = "DkedssResultActivity";

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkedss);

        dkje = getIntent().getStringExtra("dkje");
        amt = getIntent().getStringExtra("amt");
        loanterm = getIntent().getStringExtra("loanterm");
        repaymode = getIntent().getStringExtra("repaymode");
        // Unchecked cast of the Serializable extra; the list is not shown here, only forwarded to
        // the plan screen.
        mList = (List<ListCommonBean>) getIntent().getSerializableExtra("mList");
        // Exactly one layout stays visible: "02" shows layout_debj, "01" shows layout_debx, and
        // any other value, including a missing extra (null), shows layout_hbfx. These views are
        // fields bound in findView, so findView must have run before this.
        if ("02".equals(repaymode)) {
            layout_debj.setVisibility(View.VISIBLE);
            layout_debx.setVisibility(View.GONE);
            layout_hbfx.setVisibility(View.GONE);
        } else if ("01".equals(repaymode)) {
            layout_debj.setVisibility(View.GONE);
            layout_hbfx.setVisibility(View.GONE);
            layout_debx.setVisibility(View.VISIBLE);
        } else {
            layout_debj.setVisibility(View.GONE);
            layout_hbfx.setVisibility(View.VISIBLE);
            layout_debx.setVisibility(View.GONE);
        }
        gjjkdked.setText(dkje);// 贷款申请额度
        kdknx.setText(loanterm);// 可贷款年限
        // The same amt string fills all three payment views; only the one inside the visible
        // layout is seen.
        myyhbx.setText(amt);// 每月月还款额
        syyhbx.setText(amt);// 首月月还款额
        hbfx.setText(amt);
        // The three plan links behave identically, so whichever layout is visible, its link opens
        // the same schedule screen with mList.
        hkjh_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DkedssResultActivity.this, DkedssResultHkjhActivity.class);
                intent.putExtra("mList", (Serializable) mList);
                startActivity(intent);
            }
        });
        hkjh_bx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DkedssResultActivity.this, DkedssResultHkjhActivity.class);
                intent.putExtra("mList", (Serializable) mList);
                startActivity(intent);
            }
        });
        hbfx_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DkedssResultActivity.this, DkedssResultHkjhActivity.class);
                intent.putExtra("mList", (Serializable) mList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {

        gjjkdked = (TextView) findViewById(R.id.dkss_result_gjjkdked);
        kdknx = (TextView) findViewById(R.id.dkss_result_kdknx);
        myyhbx = (TextView) findViewById(R.id.dkss_result_gjjdkmyyhbx);
        syyhbx = (TextView) findViewById(R.id.dkss_result_gjjdksyyhbx);
        hbfx = (TextView) findViewById(R.id.hbfx);
        hkjh_bx = (TextView) findViewById(R.id.dkss_result_debx_hkjh);
        hkjh_bj = (TextView) findViewById(R.id.dkss_result_debj_hkjh);
        hbfx_bj = (TextView) findViewById(R.id.dkss_result_hbfx_hkjh);
        layout_debx = (LinearLayout) findViewById(R.id.layout_debx);
        layout_debj = (LinearLayout) findViewById(R.id.layout_debj);
        layout_hbfx = (LinearLayout) findViewById(R.id.layout_hbfx);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkss_result;
    }

}
