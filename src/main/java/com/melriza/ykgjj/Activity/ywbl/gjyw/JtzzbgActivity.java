/*
 * Changes the user's home address in two network steps: first request an SMS code, then submit the
 * new address with that code. The click listener drives both steps. The code button checks phone
 * and password, then calls getMsgCheckidRequest. The submit button runs checkParamsToRegister,
 * which ends in httpRequest. Both requests read the str* fields filled just before each call and
 * share mProgressHUD. Successful replies go through the handler, which either closes the screen or
 * starts the resend countdown.
 */
package com.melriza.ykgjj.Activity.ywbl.gjyw;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.Base64;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：家庭地址变更
 */
public class JtzzbgActivity extends BaseActivity {
    private ProgressHUD mProgressHUD;
    private TimeCount timer;
    private TextView tv_yjtzz, tv_sjhm;
    private EditText et_gjjmm, dxyzm, et_xjtzz;
    private Button btn_getcheckid, btn_jtzzbg;
    final String TAG = "JtzzbgActivity";
    private String strYjtzz, strGjjmm, strSjhm, strDxyzm, strXjtzz;
    /**
     * This is the countdown length in milliseconds; with the 1000 ms tick passed to TimeCount, it
     * gives 60 one-second ticks.
     */
    private int timeouti = 60000;
    /**
     * Message 0 is sent after a successful address change and 2 after the SMS code is sent; other
     * values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showShort(JtzzbgActivity.this, "家庭地址变更成功！");
                    finish();
                    break;
                case 2:// 发送短信验证码成功后需要的操作
                    Toast toast = Toast.makeText(JtzzbgActivity.this, "获取成功，请稍后！", Toast.LENGTH_LONG);
                    toast.show();
                    mProgressHUD.dismiss();
                    // A new TimeCount is built after each successful send and takes over
                    // btn_getcheckid for the countdown.
                    timer = new TimeCount(JtzzbgActivity.this, timeouti, 1000, btn_getcheckid, "yzmxh");
                    timer.start();                        // 开始倒计时
                    break;

                default:
                    break;
            }

        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_jtzzbg:
                    checkParamsToRegister();
                    break;
                case R.id.btn_getcheckid:
                    ConnectionChecker mNetworkDetector = new ConnectionChecker(JtzzbgActivity.this);
                    // If Check() returns false, the click ends here before the button is disabled,
                    // so the button stays usable.
                    if (!mNetworkDetector.Check()) {
                        return;
                    }
                    strYjtzz = tv_yjtzz.getText().toString().trim();
                    strSjhm = tv_sjhm.getText().toString().trim();
                    strGjjmm = et_gjjmm.getText().toString().trim();
                    // Here the phone is checked before the password, the reverse of the order in
                    // checkParamsToRegister; the first empty field shows its toast and no request
                    // is sent.
                    if (strSjhm.toString().equals("")) {
                        ToastUtils.show(JtzzbgActivity.this, "原手机号码不能为空！", 0);
                    } else if (strGjjmm.toString().equals("")) {
                        ToastUtils.show(JtzzbgActivity.this, "公积金密码不能为空！", 0);
                    } else {
                        // The button is disabled before the request so it cannot be tapped again
                        // while the request runs; the failure and error callbacks restore it with
                        // the text 发送.
                        btn_getcheckid.setClickable(false);
                        btn_getcheckid.setEnabled(false);
                        btn_getcheckid.setText("获取中...");
                        btn_getcheckid.setTextSize(16);
                        getMsgCheckidRequest();
                    }
                    break;
            }

        }
    };
    private NetApi netapi = new NetApi();//联网接口类

    @Override
    protected int getLayout() {
        return R.layout.activity_jtzzbg;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setActionBarBg(R.color.main_BG);
        setBackImageRes(R.mipmap.site_icon_back);
        setTitle("家庭地址变更");

        // The old address and phone come from the starting intent extras "jtzz" and "ysjhm", and
        // they are read back from these views when a request is built.
        tv_yjtzz.setText(getIntent().getStringExtra("jtzz"));
        tv_sjhm.setText(getIntent().getStringExtra("ysjhm"));
    }

    @Override
    protected void findView() {
        tv_yjtzz = (TextView) findViewById(R.id.yjtzz);
        et_xjtzz = (EditText) findViewById(R.id.et_xjtzz);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        tv_sjhm = (TextView) findViewById(R.id.tv_sjhm);
        dxyzm = (EditText) findViewById(R.id.et_dxyzm);
        btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
        btn_jtzzbg = (Button) findViewById(R.id.btn_jtzzbg);

        btn_jtzzbg.setOnClickListener(clickListener);
        btn_getcheckid.setOnClickListener(clickListener);
    }

    /**
     * 前端字段判断
     */
    public void checkParamsToRegister() {
        // All five fields are read fresh so that httpRequest sends what is on screen now. They are
        // checked in order: password, phone, code, new address; the first empty one stops with a
        // long toast. The old address is not checked.
        strYjtzz = tv_yjtzz.getText().toString().trim();
        strGjjmm = et_gjjmm.getText().toString().trim();
        strSjhm = tv_sjhm.getText().toString().trim();
        strDxyzm = dxyzm.getText().toString().trim();
        strXjtzz = et_xjtzz.getText().toString().trim();

        if (strGjjmm.equals("")) {
            ToastUtils.showLong(this, "请输入公积金密码");
            return;
        }
        if (strSjhm.equals("")) {
            ToastUtils.showLong(this, "请输入手机号码");
            return;
        }
        if ("".equals(strDxyzm)) {
            ToastUtils.showLong(this, "请输入验证码");
            return;
        }
        if ("".equals(strXjtzz)) {
            ToastUtils.showLong(this, "请输入新家庭住址");
            return;
        }
        httpRequest();
    }

    /**
     * 家庭地址变更联网请求
     */
    private void httpRequest() {
        mProgressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // The password bytes are Base64-encoded before aes encryption, while the phone is
        // encrypted as plain text; the code, "2" and both addresses are passed as given.
        RequestParams params = netapi.zGxxbgZw(BaseApp.getInstance().aes.encrypt(Base64.encode(strGjjmm.getBytes())),
                strDxyzm, "2", BaseApp.getInstance().aes.encrypt(strSjhm), strYjtzz, strXjtzz);
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                JsonObject mMessage = new JsonParser().parse(result)
                        .getAsJsonObject();
                //获取recode
                String recode = mMessage.get("recode").getAsString();
                String msg = mMessage.get("msg").getAsString();
                // "000000" is the only recode treated as success; it posts message 0 so the
                // handler shows a toast and finishes. Any other recode shows the server's msg and
                // leaves the form open for another try.
                if (recode.equals("000000")) {
                    handler.sendEmptyMessage(0);
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(JtzzbgActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                // On a transport error, the exception text itself is shown to the user.
                showMsgDialog(JtzzbgActivity.this, ex.toString());
            }
        });
    }

    /**
     * 真实发送短信验证码联网请求
     */
    private void getMsgCheckidRequest() {
        // This relies on strSjhm having been set by the click listener just before the call.
        mProgressHUD = ProgressHUD.show(JtzzbgActivity.this, "获取中...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5431",
                "https://gjjwx.example/miapp/app00041700.A0002/gateway");
        // certinum and grzh come from the app-wide BaseApp instance, not from the form; together
        // with tel they are aes-encrypted, and the whole object goes as one JSON string in the
        // ybmapMessage body field.
        JSONObject object = new JSONObject();
        try {
            object.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
            object.put("tel", BaseApp.getInstance().aes.encrypt(strSjhm));
            object.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            object.put("flag", "1");
            object.put("mescode", "");
            object.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", object.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                if (mProgressHUD != null)
                    mProgressHUD.dismiss();
                dialogdismiss();
                JsonObject mMessage = new JsonParser().parse(result)
                        .getAsJsonObject();
                //获取recode
                String recode = mMessage.get("recode").getAsString();
                String msg = mMessage.get("msg").getAsString();
                // On success, message 2 starts the countdown, which keeps the button disabled; on
                // any other recode, the button is re-enabled with 发送 so the user can ask again.
                if (recode.equals("000000")) {
                    handler.sendEmptyMessage(2);
                } else {
                    btn_getcheckid.setClickable(true);
                    btn_getcheckid.setEnabled(true);
                    btn_getcheckid.setText("发送");
                    mProgressHUD.dismiss();
                    showMsgDialog(JtzzbgActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mProgressHUD != null)
                    mProgressHUD.dismiss();
                showMsgDialog(JtzzbgActivity.this, ex.toString());
                btn_getcheckid.setClickable(true);
                btn_getcheckid.setEnabled(true);
                btn_getcheckid.setText("发送");
            }
        });
    }
}
