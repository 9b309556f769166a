/*
 * Runs a repayment form that serves two steps, chosen by the "step" extra. Step 1 shows every
 * field. Step 2 hides the type, source, card and minimum fields and puts poname in front of the
 * remaining titles. "Next" checks the fields in order. In step 1 it then asks whether another
 * borrower's fund is used: confirming reopens this screen with step 2, and declining opens
 * TqhkHkStep3Activity with step 3. In step 2 it goes straight to TqhkHkStep3Activity through
 * handler message 0. The code button only shows a toast.
 */
package com.melriza.ykgjj.Activity.tq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

/**
 * 提前还款 还款
 */
public class TqhkHkActivity extends BaseActivity {

    private static String TAG = TqhkHkActivity.class.getSimpleName();
    private TitleSpinnerLayout hklx;//还款类型
    private TitleSpinnerLayout zjly;//还款资金来源
    private EditTextLayout hkkh;//还款卡号
    private EditTextLayout zdxe;//最低限额
    private EditTextLayout kyye;//个人可用余额
    private EditTextLayout hke;//还款额
    private EditTextLayout ywblmm;//业务办理密码
    private EditTextLayout smsyzm;//短信验证码
    private Button next;
    private Button getyzm;
    private String shklx;
    private String szjly;
    /**
     * Read from the intent in initParams; it is 1 when the extra is absent, and only 1 and 2
     * change behaviour here.
     */
    private int step ;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_hk;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqhk);
        step = getIntent().getIntExtra("step",1);
        if(step==2){//第二步则不用显示还款类型、资金来源、还款卡号和最低限额
            String poname = getIntent().getStringExtra("poname");
            hklx.setVisibility(View.GONE);
            zjly.setVisibility(View.GONE);
            hkkh.setVisibility(View.GONE);
            zdxe.setVisibility(View.GONE);
            // Titles are built from poname; for example, poname "张三" gives "张三的公积金可用余额".
            kyye.setTitle(poname+"的公积金可用余额");
            hke.setTitle(poname+"的公积金还款额");
            ywblmm.setTitle(poname+"的业务办理密码");
            smsyzm.setTitle(poname+"的短信验证码");
        }
    }

    @Override
    protected void findView() {
        hklx = (TitleSpinnerLayout) findViewById(R.id.tqhk_hk_hklx);
        zjly = (TitleSpinnerLayout) findViewById(R.id.tqhk_hk_hkzjly);
        hkkh = (EditTextLayout) findViewById(R.id.tqhk_hk_kh);
        zdxe = (EditTextLayout) findViewById(R.id.tqhk_hk_zdxe);
        kyye = (EditTextLayout) findViewById(R.id.tqhk_hk_kyye);
        hke = (EditTextLayout) findViewById(R.id.tqhk_hk_hke);
        ywblmm = (EditTextLayout) findViewById(R.id.tqhk_hk_ywblmm);
        smsyzm = (EditTextLayout) findViewById(R.id.tqhk_hk_dxyzm);
        next = (Button) findViewById(R.id.tqhk_hk_next);
        getyzm = (Button) findViewById(R.id.tqhk_hk_getyzm);

        // listener is a field initialized when the activity is constructed, so it already exists
        // when findView attaches it.
        getyzm.setOnClickListener(listener);
        next.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tqhk_hk_getyzm://获取验证码

                    ToastUtils.showShort(TqhkHkActivity.this,"获取验证码");
                    break;
                case  R.id.tqhk_hk_next://下一步
                    checkParams();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 校验参数
     */
    private void checkParams() {
        // shkkh stays null in step 2, where the card field is hidden and not checked.
        String shkkh = null;
        String shke = null;
        String sywblmm = null;
        String ssmsyzm = null;
            if(step==1){
                shkkh = hkkh.getText();
            }
            shke = hke.getText();
            sywblmm = ywblmm.getText();
            ssmsyzm = smsyzm.getText();
        // Only the first empty field is reported, in the order card, amount, password, code; the
        // next step starts only when all of them are filled.
        if(step==1&&(shkkh==null||"".equals(shkkh))){
            ToastUtils.showShort(this,"请输入还款卡号！");
        }else if("".equals(shke)){
            ToastUtils.showShort(this,"请输入公积金还款额！");
        }else if("".equals(sywblmm)){
            ToastUtils.showShort(this,"请输入业务办理密码！");
        }else if("".equals(ssmsyzm)){
            ToastUtils.showShort(this,"请输入短信验证码！");
        }else{
            if(step==1){
                showNoticeDialog();
            }else if(step==2){
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 询问是否使用其他借款人公积金的Dialog
     */
    void showNoticeDialog() {
        new AlertDialog.Builder(this)
                .setMessage("是否使用其他借款人的公积金？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining continues with the current user's funds and skips step 2,
                        // passing step 3 to the final screen.
                        dialog.dismiss();
                        Intent intent = new Intent(TqhkHkActivity.this,TqhkHkStep3Activity.class);
                        intent.putExtra("step",3);
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * Message 0 opens the final screen without a step extra; message 1 starts a new instance of
     * this activity in step 2 without a poname extra.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Intent intent = new Intent(TqhkHkActivity.this,TqhkHkStep3Activity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent2 = new Intent(TqhkHkActivity.this,TqhkHkActivity.class);
                    intent2.putExtra("step",2);
                    startActivity(intent2);
                    break;
            }
        }
    };
}
