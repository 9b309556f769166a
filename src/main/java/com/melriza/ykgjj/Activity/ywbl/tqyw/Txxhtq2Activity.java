/*
 * Collects a password, a phone number and an SMS code for a retirement withdrawal, and sends them
 * in two network steps. initParams takes the payee and amount details from the launching Intent,
 * and findView binds the inputs and routes both buttons to one listener. The code button calls
 * getMsgCheckidRequest, whose success goes through handler to start a countdown on that same
 * button. The submit button shows a confirmation dialog and then calls postData, which sends the
 * Intent values with the encrypted form fields and closes the screen when the server answers
 * recode 000000. Both requests share mProgressHUD, and each call replaces it.
 */
package com.melriza.ykgjj.Activity.ywbl.tqyw;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Txxhtq2Activity extends BaseActivity {
    private static final String TAG = "Txxhtq2Activity";
    private EditText et_gjjmm;
    private EditText sjhm;
    private EditText dxyzm;
    private Button btn_getcheckid;
    private Button btn_tj;
    private ProgressHUD mProgressHUD;
    private SucessCommenBean sucessCommenBean;
    private int timeouti = 60000;   //短信验证码延时时间
    private TimeCount timer;  //短信验证码延时
    /**
     * Set only by initParams from the Intent extras of the same names and passed unchanged into
     * postData's JSON. A missing extra stays null, and org.json's put with a null value leaves
     * that key out.
     */
    private String seqno, paybank, payeebankaccnm0, accname, payeebankacc0;
    /**
     * The empty default is overwritten in initParams, so a missing extra leaves null here, and
     * that null is what postData encrypts as money.
     */
    private String drawamt = "";
    private String payeebankname;
    private NetApi netapi=new NetApi();
    @Override
    protected void initParams() {
        setTitle("离休、退休提取");
        showBackwardView(true);
        showForwardView(true);
        seqno = getIntent().getStringExtra("seqno");
        paybank = getIntent().getStringExtra("paybank");
        payeebankaccnm0 = getIntent().getStringExtra("payeebankaccnm0");
        accname = getIntent().getStringExtra("accname");
        payeebankacc0 = getIntent().getStringExtra("payeebankacc0");
        payeebankname = getIntent().getStringExtra("payeebankname");
        drawamt = getIntent().getStringExtra("drawamt");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_txxhtq2;
    }

    @Override
    protected void findView() {
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        sjhm = (EditText) findViewById(R.id.et_sjhm);
        dxyzm = (EditText) findViewById(R.id.et_dxyzm);
        btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_tj.setOnClickListener(clickListener);
        btn_getcheckid.setOnClickListener(clickListener);
    }

    /**
     * Both buttons share this listener and are told apart by view id. Each branch checks its
     * inputs in a fixed order and stops at the first empty one with a toast, so no request goes
     * out with a blank field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_getcheckid:   //获取验证码
                    // A failed connectivity check returns at once: no toast from this code, no
                    // button change and no request.
                    if (!new ConnectionChecker(Txxhtq2Activity.this).Check()) {
                        return;
                    } else {
                        if (sjhm.getText().toString().equals("")) {
                            ToastUtils.show(Txxhtq2Activity.this, "手机号码不能为空！", 0);
                        } else {
                            if (et_gjjmm.getText().toString().trim().equals("")) {
                                ToastUtils.show(Txxhtq2Activity.this, "公积金密码不能为空！", 0);
                            } else {
                                // The button is disabled before the request starts, so repeated
                                // taps cannot send a second code request. getMsgCheckidRequest
                                // turns it back on when a request fails. On success the button is
                                // handed to TimeCount instead.
                                btn_getcheckid.setClickable(false);
                                btn_getcheckid.setEnabled(false);
                                btn_getcheckid.setText("获取中...");
                                btn_getcheckid.setTextSize(16);
                                getMsgCheckidRequest();
                            }
                        }
                    }
                    break;
                case R.id.btn_tj:   //提交
                    if (sjhm.getText().toString().equals("")) {
                        ToastUtils.show(Txxhtq2Activity.this, "手机号码不能为空！", 0);
                    } else {
                        if (et_gjjmm.getText().toString().trim().equals("")) {
                            ToastUtils.show(Txxhtq2Activity.this, "公积金密码不能为空！", 0);
                        } else {
                            if (dxyzm.getText().toString().trim().equals("")) {
                                ToastUtils.show(Txxhtq2Activity.this, "短信验证码不能为空！", 0);
                            } else {
                                // Submission waits for the user to accept this statement. Only the
                                // yes callback calls postData, so closing the dialog any other way
                                // sends nothing.
                                showWdywMsgDialog(1, Txxhtq2Activity.this, "本人保证此次用于申请提取住房公积金所有证明材料真实有效，如有虚假， 本人愿意依法承担相应的法律责任，无条件返还提取款项并同意将虚假情况录入不良信息系统。本人同意住房公积金提取业务办理机构通过人民银行征信系统等渠道核查本人购房、贷款等相关信息", new MyDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        dialog2.dismiss();
                                        //提交
                                        postData();
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity. That
     * lets a network callback hand work back to the UI thread through sendEmptyMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 获取验证码
                    Toast.makeText(Txxhtq2Activity.this, "获取成功，请稍后！", Toast.LENGTH_LONG).show();
                    mProgressHUD.dismiss();
                    // A new TimeCount is made for each successful request and gets timeouti
                    // (60000) and a step of 1000 together with btn_getcheckid, so the countdown
                    // owns the button from here on.
                    timer = new TimeCount(Txxhtq2Activity.this, timeouti, 1000, btn_getcheckid, "yzmxh");
                    timer.start();
                    break;
                case 0:
                    mProgressHUD.dismiss();
                    ToastUtils.showShort(Txxhtq2Activity.this, "提取成功！");
                    finish();
                    break;
                default:
            }
            return false;
        }
    });
    //提交数据
    private void postData() {
        mProgressHUD = ProgressHUD.show(Txxhtq2Activity.this, "请稍候...", true, false, null);
        // The app token is placed in the URL path, so the endpoint changes with each token that
        // BaseApp holds.
        RequestParams params = netapi.getBaseRequestParams("5081", "https://gjj.example/miapp/app00041700.A2029." + BaseApp.getInstance().getAppToken() + "/gateway");
        JSONObject jsonparent = new JSONObject();
        try {
            // The account number, phone, password and amount are passed through aes.encrypt, while
            // the payee and bank fields go as plain text.
            jsonparent.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));  //公积金帐号
            jsonparent.put("drawreason", "101");
            jsonparent.put("paybank", paybank);
            jsonparent.put("payeebankacc0", payeebankacc0);
            jsonparent.put("payeebankaccnm0", payeebankaccnm0);
            jsonparent.put("accname", accname);
            jsonparent.put("payeebankname", payeebankname);
            jsonparent.put("relphone", BaseApp.getInstance().aes.encrypt(sjhm.getText().toString().trim()));
            jsonparent.put("mescode", dxyzm.getText().toString().trim());  //验证码
            try {
                // The password is trimmed, turned into UTF-8 bytes and Base64-encoded with
                // NO_WRAP, so no line breaks are added, and only then encrypted. If the encoding
                // throws, pwd is left out and the other fields are still sent.
                jsonparent.put("pwd", BaseApp.getInstance().aes.encrypt(Base64.encodeToString(et_gjjmm.getText().toString().trim().getBytes("utf-8"), Base64.NO_WRAP)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            jsonparent.put("qdwybs", seqno);
            jsonparent.put("wsywlch", "615");
            jsonparent.put("actmp2048",BaseApp.actmp2048);
            jsonparent.put("wsdzdafl","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The amount goes as its own body parameter next to ybmapMessage, not inside the JSON.
        params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(drawamt));
        params.addBodyParameter("ybmapMessage", jsonparent.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                final Gson gson = new GsonBuilder().create();
                // The whole response is mapped onto SucessCommenBean, and the shared field keeps
                // the last result so the UI runnables below can read its message.
                sucessCommenBean = gson.fromJson(result, new TypeToken<SucessCommenBean>() {
                }.getType());
                // Only the exact recode 000000 counts as success. Any other code shows the
                // server's msg and leaves the screen open so the user can retry.
                if (sucessCommenBean.getRecode().equals("000000")) {
                    // UI work is wrapped in runOnUiThread, so the toast, finish and dialog run on
                    // the main thread whichever thread calls this callback.
                    Txxhtq2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(Txxhtq2Activity.this, "退休销户提取成功！");
                            finish();
                        }
                    });
                } else {
                    Txxhtq2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Txxhtq2Activity.this, sucessCommenBean.getMsg());
                        }
                    });
                }
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
                Txxhtq2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error dialog shows the throwable's toString, which means the
                        // exception class together with its message.
                        showMsgDialog(Txxhtq2Activity.this, ex.toString());
                    }
                });

            }
        });
    }

    //获取验证码
    private void getMsgCheckidRequest() {
        // Replaces any earlier progress HUD, so the callbacks below dismiss the one made for this
        // request.
        mProgressHUD = ProgressHUD.show(Txxhtq2Activity.this, "获取中...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5431", "https://gjj.example/miapp/app00041700.A0002/gateway");
        JSONObject jsonparent = new JSONObject();
        try {
            // The identity number comes from BaseApp rather than from the form, and only it and
            // the typed phone number are encrypted. flag is 1, and grzh and mescode are sent
            // empty.
            jsonparent.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
            jsonparent.put("tel", BaseApp.getInstance().aes.encrypt(sjhm.getText().toString().trim()));
            jsonparent.put("grzh", "");
            jsonparent.put("flag", "1");
            jsonparent.put("mescode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", jsonparent.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                String recode = "", msg = "";
                // Read with JsonParser, not Gson, so a missing recode or msg stays an empty
                // string. A reply without recode therefore goes to the failure branch.
                JsonObject asJsonObject = new JsonParser().parse(s).getAsJsonObject();
                if (asJsonObject.has("recode")) {
                    recode = asJsonObject.get("recode").getAsString();
                }
                if (asJsonObject.has("msg")) {
                    msg = asJsonObject.get("msg").getAsString();
                }
                if (recode.equals("000000")) {
                    // Success is passed to handler as message 2, which dismisses the HUD, shows a
                    // toast and starts the countdown there.
                    handler.sendEmptyMessage(2);
                } else {
                    // On a rejected request the button is turned back on with its send label, and
                    // the server's msg, which may be empty, is shown in a dialog.
                    btn_getcheckid.setClickable(true);
                    btn_getcheckid.setEnabled(true);
                    btn_getcheckid.setText("发送");
                    mProgressHUD.dismiss();
                    showMsgDialog(Txxhtq2Activity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // Unlike onSuccess, this path does not touch the countdown. It only restores the
                // button so the user can ask again.
                showMsgDialog(Txxhtq2Activity.this, ex.toString());
                btn_getcheckid.setClickable(true);
                btn_getcheckid.setEnabled(true);
                btn_getcheckid.setText("发送");
            }
        });
    }
}
