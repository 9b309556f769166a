/*
 * Loan application details screen. It binds three spinner layouts and a notice text. It shows two
 * buttons that share one click listener: common_btn1 ("next") opens DksqImgFilesReadyActivity, and
 * common_btn2 (dkss) opens DkedssActivity. Both also show a toast first.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

public class DksqInfoActivity extends BaseActivity{
    private static String TAG = DksqInfoActivity.class.getSimpleName();


    private TitleSpinnerLayout bank,sqqx,hkfs;
    private EditTextLayout sqje;
    private Button next;
    private Button dkss;
    private TextView notice;

    /**
     * Serves both buttons by switching on the view id. Unknown ids do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.common_btn1:
                    ToastUtils.showShort(DksqInfoActivity.this,"下一步");
                    Intent intent = new Intent(DksqInfoActivity.this,DksqImgFilesReadyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.common_btn2:
                    ToastUtils.showShort(DksqInfoActivity.this,"贷款试算");
                    Intent intent1 = new Intent(DksqInfoActivity.this,DkedssActivity.class);
                    startActivity(intent1);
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
    }

    @Override
    protected void findView() {
        // The spinners and notice are only looked up here. No values or listeners are set on them
        // in this class.
        bank = (TitleSpinnerLayout) findViewById(R.id.dksq_info_bank);
        sqqx = (TitleSpinnerLayout) findViewById(R.id.dksq_info_sqqx);
        hkfs = (TitleSpinnerLayout) findViewById(R.id.dksq_info_hkfs);
        notice = (TextView) findViewById(R.id.common_btn_notice);

        dkss = (Button) findViewById(R.id.common_btn2);
        dkss.setText(R.string.dkss);
        // common_btn2 is made visible explicitly, and its case in clickListener can only fire
        // because the listener is attached on the next line.
        dkss.setVisibility(View.VISIBLE);
        dkss.setOnClickListener(clickListener);

        next = (Button) findViewById(R.id.common_btn1);
        next.setText(R.string.next);

        next.setOnClickListener(clickListener);
    }

    protected int getLayout() {
        return R.layout.activity_dksq_info;
    }

}
