/*
 * Shows a housing withdrawal's marriage status and spouse details, then passes them on to the next
 * step. open() posts the account and certificate number. On a successful reply it starts this
 * screen with the reply's rows as the mList extra. After findView binds the views, initParams
 * copies the matching rows into three label/value pairs and wires the next button. That button
 * forwards the same list, with type "1", to TqywZftqFwActivity.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.GlobalParams;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.Serializable;
import java.util.List;

/**
 * 住房提取：婚姻及配偶信息
 */

public class TqywZftqHyActivity extends BaseActivity {
    private static String TAG = "TqhkActivity";
    private TextView tt_hyzt, tv_hyzt, tt_poxm, tv_poxm, tt_pozjhm, tv_pozjhm;
    private Button btn_next;
    /**
     * Rows received from open() through the intent. They are kept so the next button can hand the
     * same list on unchanged.
     */
    private List<CommonBean> mList;



    /** 住房提取 from the withdrawal menu: the marriage, account and card rows (gateway91313) open this screen. */
    public static void open(BaseActivity from) {
        // The personal account and certificate number are read from the BaseApp singleton at call
        // time.
        RequestParams params = HeadparaParams.create(GlobalParams.TO_ZFTQHY, "6535");
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        x.http().post(params, new HeadparaCallBack(from) {
            @Override
            void onOk(JsonObject reply) {
                // The cast requires rows(reply) to return a Serializable list, otherwise a
                // ClassCastException is thrown here. initParams reads the list back under the same
                // mList key.
                from.startActivity(new Intent(from, TqywZftqHyActivity.class).putExtra("mList", (Serializable) rows(reply)));
            }
        });
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zftq);
        // Unchecked cast of the extra put by open(). The key must match on both sides.
        mList = (List<CommonBean>) getIntent().getSerializableExtra("mList");
        for (int i = 0; i < mList.size(); i++) {
            if ("belongtodeptnm".equals(mList.get(i).getName())) {
                tt_hyzt.setText(mList.get(i).getTitle());
                tv_hyzt.setText(mList.get(i).getInfo());
            } else if ("matename".equals(mList.get(i).getName())) {
                tt_poxm.setText(mList.get(i).getTitle());
                tv_poxm.setText(mList.get(i).getInfo());
            } else if ("matecertinum".equals(mList.get(i).getName())) {
                tt_pozjhm.setText(mList.get(i).getTitle());
                tv_pozjhm.setText(mList.get(i).getInfo());
            }
        }
        //下一步按钮
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TqywZftqHyActivity.this, TqywZftqFwActivity.class);
                // The whole list goes on, not just the three rows shown here.
                intent.putExtra("mList", (Serializable) mList);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        // initParams writes to these views, so they must be bound before it runs.
        tt_hyzt = (TextView) findViewById(R.id.tt_hyzt);
        tv_hyzt = (TextView) findViewById(R.id.tv_hyzt);
        tt_poxm = (TextView) findViewById(R.id.tt_poxm);
        tv_poxm = (TextView) findViewById(R.id.tv_poxm);
        tt_pozjhm = (TextView) findViewById(R.id.tt_pozjhm);
        tv_pozjhm = (TextView) findViewById(R.id.tv_pozjhm);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zftq_hy;
    }
}
