package com.melriza.ykgjj.Activity.gjdw;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

/**
 * 设备巡视 of the 移动信通 device menu (G1Activity): every item of the checklist must be ticked
 * before the patrol is handed in, with the 3 s wait the module's other screens show.
 */
public class SbxsActivity extends BaseActivity {
    private CheckBox[] items;
    private Button btn_wc;

    @Override
    protected int getLayout() {
        return R.layout.activity_sbxs;
    }

    @Override
    protected void findView() {
        items = new CheckBox[]{findViewById(R.id.cb_xs1), findViewById(R.id.cb_xs2),
                findViewById(R.id.cb_xs3), findViewById(R.id.cb_xs4)};
        btn_wc = findViewById(R.id.btn_wc);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        setTitle("设备巡视");
        btn_wc.setOnClickListener(v -> {
            for (CheckBox item : items) {
                if (!item.isChecked()) {
                    ToastUtils.showShort(this, "请逐项完成巡视：" + item.getText());
                    return;
                }
            }
            mprogressHUD = ProgressHUD.show(this, "提交中...", true, false, null);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dialogdismiss();
                ToastUtils.showLong(this, "本次巡视已完成!");
                finish();
            }, 3000);
        });
    }
}
