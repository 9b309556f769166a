/*
 * Shows one early-repayment form in one of two modes, chosen by the "step" intent extra, which
 * defaults to 3. initParams hides most of the views bound in findView and retitles the two
 * remaining amount fields for the mode. It uses those views, so findView has to run before it. The
 * next button goes through the click listener to checkParams, which validates or reports for the
 * current mode. showNoticeDialog's confirm button sends message 1 to the handler, which opens a
 * new instance of this activity in step 4 mode.
 */
package com.melriza.ykgjj.Activity.tq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.DensityUtils;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

/**
 * 提前还款-还款
 */
public class TqhkHkStep3Activity extends BaseActivity {
    private static String TAG = TqhkHkStep3Activity.class.getSimpleName();

    private TitleSpinnerLayout hklx, zjly;
    private EditTextLayout hkkh, zdxe, kyye, hke;
    private EditTextLayout ywblmm;
    private RelativeLayout yzmlayout;
    private Button next;
    /**
     * Form mode read from the intent: 3 or 4 change titles and checks, and any other value keeps
     * the layout's titles and makes checkParams do nothing.
     */
    private int step;

    /**
     * Dispatches by view id; findView registers it only on the next button, so only that case is
     * reachable.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tqhk_hk_next:
                    checkParams();
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_hk;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqhk);
        // With no "step" extra the screen opens in step 3 mode.
        step = getIntent().getIntExtra("step", 3);

        // Hidden in both modes, so of the bound views only kyye, hke and the next button stay
        // visible.
        hklx.setVisibility(View.GONE);
        zjly.setVisibility(View.GONE);
        hkkh.setVisibility(View.GONE);
        zdxe.setVisibility(View.GONE);
        ywblmm.setVisibility(View.GONE);
        yzmlayout.setVisibility(View.GONE);
        if (step == 3) {
            kyye.setTitle("提前还本金");
            // Converts 10dp to pixels for the top padding so the gap scales with screen density;
            // step 4 keeps the layout's padding.
            hke.setPadding(0, DensityUtils.dip2px(this, 10), 0, 0);
            hke.setTitle("本次还利息");
        } else if (step == 4) {
            kyye.setTitle("银行卡还款额");
            hke.setTitle("还款总金额");
        }
    }

    @Override
    protected void findView() {
        hklx = ((TitleSpinnerLayout) findViewById(R.id.tqhk_hk_hklx));
        zjly = ((TitleSpinnerLayout) findViewById(R.id.tqhk_hk_hkzjly));
        hkkh = ((EditTextLayout) findViewById(R.id.tqhk_hk_kh));
        zdxe = ((EditTextLayout) findViewById(R.id.tqhk_hk_zdxe));
        kyye = ((EditTextLayout) findViewById(R.id.tqhk_hk_kyye));
        hke = ((EditTextLayout) findViewById(R.id.tqhk_hk_hke));
        ywblmm = ((EditTextLayout) findViewById(R.id.tqhk_hk_ywblmm));
        yzmlayout = ((RelativeLayout) findViewById(R.id.tqhk_hk_yzm_layout));
        next = (Button) findViewById(R.id.tqhk_hk_next);
        next.setOnClickListener(listener);
    }

    private void checkParams(){
        if (step == 3) {
            // The checks use "".equals, so a null text does not throw and is treated as entered,
            // and text made only of spaces also counts as entered.
            String kyyesr = kyye.getText();
            String hkesr = hke.getText();
            // Principal is checked before interest, so when both are empty only the principal
            // prompt is shown.
            if("".equals(kyyesr)) {
                ToastUtils.showShort(this,"请输入提前还本金！");
            } else if("".equals(hkesr)) {
                ToastUtils.showShort(this,"请输入本次还利息！");
            } else {
                ToastUtils.showShort(this,"可以进入第四步！");
            }
        } else if (step == 4) {
            ToastUtils.showShort(this,"第四步成功！");
        }
    }

    /**
     * Bound to the creating thread's looper. Message 1 starts a new instance with step 4 on top of
     * this one, and message 0 and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mess) {
            switch (mess.what) {
                case 0:
                    break;
                case 1:
                    Intent it = new Intent(TqhkHkStep3Activity.this,TqhkHkStep3Activity.class);
                    it.putExtra("step",4);
                    startActivity(it);
                    break;
            }
        }
    };

    /**
     * Confirming posts message 1 instead of navigating directly, so the step-4 screen starts when
     * the handler processes it; cancel only dismisses the dialog.
     */
    void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否使用其他借款人的公积金？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }
}
