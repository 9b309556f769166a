/*
 * Device-repair form. The submit button needs a non-blank device number and fault text, then shows
 * a progress HUD and posts a delayed task that closes the screen.
 */
package com.melriza.ykgjj.Activity.gjdw;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

/**
 * 设备检修 of the 移动信通 device menu (G1Activity): the device number and the fault are entered
 * and handed in, with the 3 s wait the module's other screens show.
 */
public class SbjxActivity extends BaseActivity {
    private EditText et_sbbh, et_gzms;
    private Button btn_tj;

    @Override
    protected int getLayout() {
        return R.layout.activity_sbjx;
    }

    @Override
    protected void findView() {
        et_sbbh = findViewById(R.id.et_sbbh);
        et_gzms = findViewById(R.id.et_gzms);
        btn_tj = findViewById(R.id.btn_tj);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        setTitle("设备检修");
        btn_tj.setOnClickListener(v -> {
            // trim makes whitespace-only input count as empty.
            if ("".equals(et_sbbh.getText().toString().trim())) {
                ToastUtils.showShort(this, "请输入设备编号");
                return;
            }
            if ("".equals(et_gzms.getText().toString().trim())) {
                ToastUtils.showShort(this, "请描述设备故障情况");
                return;
            }
            mprogressHUD = ProgressHUD.show(this, "提交中...", true, false, null);
            // The task runs on the main thread after 3000 ms. It reads the device field at that
            // moment, then dismisses the HUD, toasts and finishes.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dialogdismiss();
                ToastUtils.showLong(this, "设备" + et_sbbh.getText().toString().trim() + "检修申请已提交!");
                finish();
            }, 3000);
        });
    }
}
