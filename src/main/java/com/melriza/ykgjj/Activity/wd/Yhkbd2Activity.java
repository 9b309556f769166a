/*
 * Binds or unbinds the user's bank card after SMS verification; the app-wide ctlflag picks the
 * direction. The send button checks the network and the phone field, disables itself and calls
 * getMsgCheckidRequest. A successful reply reaches the Handler, which starts a one-minute
 * countdown on that button. The submit button requires a code and calls postData. On success
 * postData flips ctlflag and closes the screen, so the next visit shows the other mode. Both
 * requests encrypt the identifying fields with the app's aes and post them as the ybmapMessage
 * JSON.
 */
package com.melriza.ykgjj.Activity.wd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.SucessCommenBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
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
 * 银行卡绑定/解绑（短信验证）
 */

public class Yhkbd2Activity extends BaseActivity {
    private final static String TAG = "Yhkbd2Activity";
    private EditText et_sjhm, et_dxyzm;
    private Button btn_getcheckid, btn_yhkbd;
    private ProgressHUD mProgressHUD;
    /**
     * Countdown length in milliseconds: 1 * 60 * 1000 = 60000. Ticking every 1000 ms, that is 60
     * ticks.
     */
    private int timeouti = 1 * 60 * 1000;
    private TimeCount timer;
    /**
     * Kept as a field so the failure Runnable in postData can read its msg.
     */
    private SucessCommenBean sucessCommenBean;
    /**
     * Only flag is initialised, to ""; the other four stay null until initParams reads the extras.
     * initParams sets flag to "1" for bind or "2" for unbind, and postData sends it.
     */
    private String zjhm, yhkh, khyh, zsxm, flag = "";

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        // A ctlflag of "0" selects bind; any other value, including null, selects unbind.
        if ("0".equals(BaseApp.getInstance().getCtlflag())) {
            setTitle("银行卡绑定");
            btn_yhkbd.setText("绑定");
            flag = "1";
        } else {
            setTitle("银行卡解绑");
            btn_yhkbd.setText("解绑");
            flag = "2";
        }
        zsxm = getIntent().getStringExtra("zsxm");
        zjhm = getIntent().getStringExtra("zjhm");
        yhkh = getIntent().getStringExtra("yhkh");
        khyh = getIntent().getStringExtra("khyh");
        // The stored phone only prefills the field. getMsgCheckidRequest sends the field's text,
        // while postData sends the stored phone as relphone.
        et_sjhm.setText(BaseApp.getInstance().getPhone());
        btn_getcheckid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有网络
                ConnectionChecker connectionChecker = new ConnectionChecker(Yhkbd2Activity.this);
                // If there is no network, nothing changes and the button stays enabled.
                if (!connectionChecker.Check()) {
                    return;
                }

                // Only an exactly empty field is rejected here. Whitespace-only input passes this
                // check and is then trimmed to "" in the request.
                if (et_sjhm.getText().toString().equals("")) {
                    ToastUtils.show(Yhkbd2Activity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                } else {
                    // The button stays disabled while the request is in flight. The failure and
                    // error paths of getMsgCheckidRequest restore it and set its text back.
                    btn_getcheckid.setClickable(false);
                    btn_getcheckid.setEnabled(false);
                    btn_getcheckid.setText("获取中...");
                    btn_getcheckid.setTextSize(16);
                    getMsgCheckidRequest();
                }
            }
        });
        btn_yhkbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_dxyzm.getText().toString().equals("")) {
                    ToastUtils.show(Yhkbd2Activity.this, "短信验证码不能为空！", Toast.LENGTH_SHORT);
                } else {
                    postData();
                }

            }
        });
    }

    @Override
    protected void findView() {
        et_sjhm = (EditText) findViewById(R.id.et_sjhm);
        et_dxyzm = (EditText) findViewById(R.id.et_dxyzm);
        btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
        btn_yhkbd = (Button) findViewById(R.id.btn_yhkbd);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_yhkbd22;
    }

    /**
     * 获取短信验证码请求
     */
    private void getMsgCheckidRequest() {
        mProgressHUD = ProgressHUD.show(this, "获取中...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5431", "https://api.example/miapp/app00041700.A0002/gateway");
        JSONObject jsonObject = new JSONObject();
        try {
            // certinum, tel and grzh are encrypted. flag "1" and type "1" are fixed, and mescode
            // is empty because no code exists yet.
            jsonObject.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));        //证件号码
            jsonObject.put("tel", BaseApp.getInstance().aes.encrypt(et_sjhm.getText().toString().trim()));        //手机号码
            jsonObject.put("grzh", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));        //个人账号
            jsonObject.put("flag", "1");
            jsonObject.put("mescode", "");
            jsonObject.put("type", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //以键值对的形式传入
        params.addBodyParameter("ybmapMessage", jsonObject.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                // Missing recode or msg default to "", so any reply without recode "000000" is
                // treated as a failure.
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = parser.parse(result).getAsJsonObject();  //创建JsonObject对象
                String recode = "";
                if (object.has("recode")) {
                    recode = object.get("recode").getAsString();
                }
                String msg = "";
                if (object.has("msg")) {
                    msg = object.get("msg").getAsString();
                }
                if (recode.equals("000000")) {
                    // Success leaves the button disabled; the Handler takes over and starts the
                    // countdown.
                    handler.sendEmptyMessage(2);

                } else {
                    btn_getcheckid.setClickable(true);
                    btn_getcheckid.setEnabled(true);
                    btn_getcheckid.setText("发送");
                    mProgressHUD.dismiss();
                    showMsgDialog(Yhkbd2Activity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // The dialog shows the exception's toString text.
                showMsgDialog(Yhkbd2Activity.this, ex.toString());
                btn_getcheckid.setClickable(true);
                btn_getcheckid.setEnabled(true);
                btn_getcheckid.setText("发送");
            }
        });
    }

    private void postData() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        // The URL embeds the current app token, so this request uses the value held at call time.
        RequestParams params = netapi.getBaseRequestParams("5081", "https://api.example/miapp/app00041700.A2019." + BaseApp.getInstance().getAppToken() + "/gateway");
        JSONObject jsonObject = new JSONObject();
        try {
            // certinum, bankaccnum and relphone are encrypted. bankcode, accname, flag and the
            // trimmed SMS code go in plain.
            jsonObject.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));        //证件号码
            jsonObject.put("bankcode", khyh);
            jsonObject.put("accname", zsxm);
            jsonObject.put("flag", flag);
            jsonObject.put("bankaccnum", BaseApp.getInstance().aes.encrypt(yhkh));
            jsonObject.put("relphone", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getPhone()));
            jsonObject.put("mescode", et_dxyzm.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //以键值对的形式传入
        params.addBodyParameter("ybmapMessage", jsonObject.toString().trim());
        Log.e(TAG, "params" + params.getUri());
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();

                Gson gson = new GsonBuilder().create();
                // Gson maps the whole reply onto SucessCommenBean; the outcome is decided by its
                // recode alone.
                sucessCommenBean = gson.fromJson(result, new TypeToken<SucessCommenBean>() {
                }.getType());
                if (sucessCommenBean.getRecode().equals("000000")) {
                    // The UI work is posted with runOnUiThread, so the toast, the dialog and
                    // finish all run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Flips the flag after success, "0" to "1" or anything else to "0".
                            // The app-wide state then matches the card's new binding, and
                            // initParams picks the opposite mode next time.
                            if ("0".equals(BaseApp.getInstance().getCtlflag())) {
                                BaseApp.getInstance().setCtlflag("1");
                                ToastUtils.showShort(Yhkbd2Activity.this,"银行卡号绑定成功！");
                            }else {
                                BaseApp.getInstance().setCtlflag("0");
                                ToastUtils.showShort(Yhkbd2Activity.this,"银行卡号解绑成功！");
                            }
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Yhkbd2Activity.this, sucessCommenBean.getMsg());
                        }
                    });
                }
            }

            // On a network error only the progress dialog is dismissed; the user gets no message
            // and stays on the screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * Created as a field during construction, so it is tied to the main thread's Looper. Message 2
     * is the only one handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {
                Toast.makeText(Yhkbd2Activity.this, "获取成功！", Toast.LENGTH_LONG).show();
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // Counts down 60000 ms in 1000 ms steps on btn_getcheckid.
                timer = new TimeCount(Yhkbd2Activity.this, timeouti, 1000, btn_getcheckid, "yzmxh");
                timer.start();
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });
}
