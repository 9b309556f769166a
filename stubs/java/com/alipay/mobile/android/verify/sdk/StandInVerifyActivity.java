package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Alipay app's face-check screen, opened by {@link ServiceFactory#startService}
 * (the identity check is a sign-in service, so this is a plain stand-in; no registry serves the
 * SDK): a plain screen built in code saying that no face is checked here and showing the check's
 * id; "完成" or Back returns to the app, which then asks its server for the result.
 */
public class StandInVerifyActivity extends Activity {
    /** Intent extra: the server's id of the check. */
    public static final String EXTRA_CERTIFY_ID = "certifyId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("身份核验");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        TextView message = new TextView(this);
        message.setText("本环境不进行刷脸核验。点击“完成”返回应用，核验结果以服务端查询为准。\n核验编号："
                + getIntent().getStringExtra(EXTRA_CERTIFY_ID));
        message.setPadding(0, pad, 0, pad);
        root.addView(message);

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        root.addView(done, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setTitle("身份核验");
    }
}
