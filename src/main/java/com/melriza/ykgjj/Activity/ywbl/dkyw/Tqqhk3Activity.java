/*
 * Collects a phone number, a password and an SMS code for an early-repayment submission; the loan
 * and bank details for that submission arrive as intent extras read in initParams. findView wires
 * both buttons to one click listener. The code button checks the phone and password fields,
 * disables itself and posts an SMS-code request; the submit button also requires the code field
 * and then calls postData. Both requests are built from NetApi base parameters and sent as xUtils
 * POSTs, and a recode of 000000 counts as success. A successful code request makes the handler
 * start a countdown on the code button, and a successful submission closes the activity.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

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
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Tqqhk3Activity extends BaseActivity {
    private Button btn_getcheckid, btn_tj;
    private EditText et_gjjmm, sjhm/*手机号码*/, dxyzm/*短信验证码*/;
    private ProgressHUD mProgressHUD;
    private static final String TAG = "Tqqhk3Activity";
    private TimeCount timer;
    /**
     * Countdown length passed to TimeCount, with a step of 1000, when an SMS-code request
     * succeeds; 60 * 1000 = 60000.
     */
    private int timeouti = 60 * 1000;
    /**
     * Sent as qdwybs in the submission body.
     */
    private String seqno;
    ;
    /**
     * These empty defaults do not last, because initParams overwrites each field with
     * getStringExtra, which returns null when an extra is absent.
     */
    private String loaneename = "";
    private String ahdrepayamt = "";
    private String bankcode = "";
    private String bankaccnm = "";
    private String bankaccnum = "";
    private String fundsource = "";
    private String loancontrnum = "";
    private String newloanterm = "";
    private String repaytolamt = "";
    private String repaytype = "";
    private String drawamt = "";
    private String paybank;
    private String payeebankaccnm0;
    private String accname;
    private String payeebankacc0;
    private String payeebankname;
    private String hklx = "";

    @Override
    protected void initParams() {

        setTitle("提前还款");
        showBackwardView(true);
        showForwardView(true);
        // Each extra is read once here. postData sends loaneename under the accname key.
        seqno = getIntent().getStringExtra("seqno");
        loaneename = getIntent().getStringExtra("loaneename");
        ahdrepayamt = getIntent().getStringExtra("ahdrepayamt");
        bankaccnm = getIntent().getStringExtra("bankaccnm");
        bankaccnum = getIntent().getStringExtra("bankaccnum");
        bankcode = getIntent().getStringExtra("bankcode");
        fundsource = getIntent().getStringExtra("fundsource");
        loancontrnum = getIntent().getStringExtra("loancontrnum");
        newloanterm = getIntent().getStringExtra("newloanterm");
        repaytolamt = getIntent().getStringExtra("repaytolamt");
        repaytype = getIntent().getStringExtra("repaytype");
        drawamt = getIntent().getStringExtra("drawamt");
        paybank = getIntent().getStringExtra("paybank");
        payeebankaccnm0 = getIntent().getStringExtra("payeebankaccnm0");
        accname = getIntent().getStringExtra("accname");
        payeebankacc0 = getIntent().getStringExtra("payeebankacc0");
        hklx = getIntent().getStringExtra("hklx");


    }

    @Override
    protected void findView() {
        et_gjjmm = findViewById(R.id.et_gjjmm);
        sjhm = findViewById(R.id.et_sjhm);
        dxyzm = findViewById(R.id.et_dxyzm);
        // The phone field is prefilled from BaseApp, so the user can request a code without typing
        // the number.
        sjhm.setText(BaseApp.getInstance().getPhone());
        btn_getcheckid = findViewById(R.id.btn_getcheckid);
        btn_tj = findViewById(R.id.btn_tj);
        btn_tj.setOnClickListener(clickListener);
        btn_getcheckid.setOnClickListener(clickListener);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, which is the
     * activity's thread here. The code-request callback sends what 2 here to show the toast,
     * dismiss the progress dialog and start the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(Tqqhk3Activity.this, "获取成功，请稍后！", Toast.LENGTH_LONG).show();
                    mProgressHUD.dismiss();
                    // A new TimeCount is created for each successful code request, using timeouti
                    // as its length and btn_getcheckid as its button.
                    timer = new TimeCount(Tqqhk3Activity.this, timeouti, 1000, btn_getcheckid,
                            "yzmxh");
                    timer.start();
                    break;
                case 0:
                    mProgressHUD.dismiss();
                    ToastUtils.showShort(Tqqhk3Activity.this, "提前还款成功！");
                    Tqqhk3Activity.this.finish();
                    break;


            }
        }

        ;
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_tj:
                    // The phone check is not trimmed, unlike the password and code checks, so a
                    // phone made only of spaces passes here; it is trimmed later, before
                    // encryption.
                    if (sjhm.getText().toString().equals("")) {
                        ToastUtils.show(Tqqhk3Activity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (et_gjjmm.getText().toString().trim().equals("")) {
                        ToastUtils.show(Tqqhk3Activity.this, "公积金密码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (dxyzm.getText().toString().trim().equals("")) {
                        ToastUtils.show(Tqqhk3Activity.this, "短信验证码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    postData();
                    break;
                case R.id.btn_getcheckid:
                    // Network availability is checked only for the code request. Without a
                    // connection the method returns before the button is disabled.
                    if (!new ConnectionChecker(Tqqhk3Activity.this).Check()) return;
                    if (sjhm.getText().toString().equals("")) {
                        ToastUtils.show(Tqqhk3Activity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (et_gjjmm.getText().toString().trim().equals("")) {
                        ToastUtils.show(Tqqhk3Activity.this, "公积金密码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The button is disabled before the request so repeated taps cannot send
                    // duplicate code requests. Both failure paths re-enable it and restore its
                    // label.
                    btn_getcheckid.setClickable(false);
                    btn_getcheckid.setEnabled(false);
                    btn_getcheckid.setText("获取中...");
                    btn_getcheckid.setTextSize(16);
                    getMsgCheckidRequest();
                    // 调用获取验证码接口
                    break;

            }
        }
    };
    private NetApi netapi = new NetApi();

    /**
     * Builds the submission body. The account number and phone are AES-encrypted through BaseApp,
     * and the password is UTF-8 encoded, Base64'd with NO_WRAP and then encrypted. The other
     * values go out as plain strings.
     */
    private void postData() {
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        // The gateway path embeds the current app token, so BaseApp must hold a token before
        // submission.
        RequestParams params = netapi.getBaseRequestParams("5081", "https://gateway.example/miapp/app00041700.A2033."
                + BaseApp.getInstance().getAppToken() + "/gateway");
        JSONObject json = new JSONObject();
        try {
            json.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            json.put("accname", loaneename);
            json.put("actmp2048", BaseApp.actmp2048);
            json.put("ahdrepayamt", ahdrepayamt);
            json.put("bankaccnm", bankaccnm);
            json.put("bankaccnum", bankaccnum);
            json.put("bankcode", bankcode);
            // drawamt is included only when fundsource is 3 or 7; for any other value the key is
            // absent from the body.
            if (fundsource.equals("3") || fundsource.equals("7")) {
                json.put("drawamt", drawamt);
            }
            json.put("fundsource", fundsource);
            json.put("loancontrnum", loancontrnum);
            json.put("newloanterm", newloanterm);
            json.put("qdwybs", seqno);
            json.put("repaytolamt", repaytolamt);
            json.put("repaytype", repaytype);
            json.put("wsywlch", "618");
            // fundsource is sent twice, under its own key and under wsdzdafl.
            json.put("wsdzdafl", fundsource);
            json.put("relphone", BaseApp.getInstance().aes.encrypt(sjhm.getText().toString().trim()));
            json.put("mescode", dxyzm.getText().toString().trim());
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not reached
                // in practice; if it were, pwd would be missing from the body.
                json.put("pwd", BaseApp.getInstance().aes.encrypt(Base64.encodeToString(et_gjjmm.getText().toString().trim().getBytes("utf-8"), Base64.NO_WRAP)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON object goes out as one form field. The total amount is also sent
        // separately, AES-encrypted, as money.
        params.addBodyParameter("ybmapMessage", json.toString().trim());
        params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(repaytolamt));

        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                Gson gson = new GsonBuilder().create();
                // The response is parsed into a field rather than a local, so the UI runnable
                // below can read its msg.
                sucessCommenBean = gson.fromJson(result,
                        new TypeToken<SucessCommenBean>() {
                        }.getType());
                // Success depends only on recode equal to 000000. Any other code shows the server
                // msg in a dialog and leaves the screen open for another try.
                if (sucessCommenBean.getRecode().equals("000000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(Tqqhk3Activity.this, "交易提交成功！");
                            Tqqhk3Activity.this.finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Tqqhk3Activity.this, sucessCommenBean.getMsg());
                        }
                    });

                }
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Both callbacks dismiss the progress dialog first, so the dialog never stays up
                // after a response or an error.
                dialogdismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // a network error has no parsed response, so the error itself is shown
                        showMsgDialog(Tqqhk3Activity.this,
                                ex.toString());
                    }
                });

            }
        });
    }

    /**
     * Holds the last parsed submission response, shared between onSuccess and the runnable that
     * shows its msg.
     */
    private SucessCommenBean sucessCommenBean;

    /**
     * Requests an SMS code for the phone in the field. The certificate number from BaseApp and the
     * phone are encrypted, grzh and mescode are sent empty, and flag is 1.
     */
    private void getMsgCheckidRequest() {
        mProgressHUD = ProgressHUD.show(this, "获取中...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5431", "https://gateway.example/miapp/app00041700.A0002/gateway");
        JSONObject json = new JSONObject();
        try {
            json.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
            json.put("tel", BaseApp.getInstance().aes.encrypt(sjhm.getText().toString().trim()));
            json.put("grzh", "");
            json.put("flag", "1");
            json.put("mescode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("ybmapMessage", json.toString().trim());

        x.http().post(params, new NetCommonCallBack<String>() {


            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // The response is read field by field instead of into a bean. A missing recode or
                // msg falls back to an empty string, and an empty recode is handled as a failure.
                JsonObject jsonObject = new JsonParser().parse(result)
                        .getAsJsonObject();
                String recodes = "";
                if (jsonObject.has("recode")) {
                    recodes = jsonObject.get("recode")
                            .getAsString();
                }

                String msg = "";
                if (jsonObject.has("msg")) {
                    msg = jsonObject.get("msg")
                            .getAsString();
                }
                if (recodes.equals("000000")) {
                    // Success is handed to the handler, which shows the toast, dismisses the
                    // dialog and starts the countdown.
                    handler.sendEmptyMessage(2);
                } else {
                    // On a failed recode the button is unlocked again so the user can retry, and
                    // the server msg is shown in a dialog.
                    btn_getcheckid.setClickable(true);
                    btn_getcheckid.setEnabled(true);
                    // The button label is reset here and in onError.
                    btn_getcheckid.setText("发送");
                    mProgressHUD.dismiss();
                    showMsgDialog(Tqqhk3Activity.this, msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // The error text is shown, and the button is returned to its idle state so another
                // request can be made.
                showMsgDialog(Tqqhk3Activity.this, ex.toString());
                btn_getcheckid.setClickable(true);
                btn_getcheckid.setEnabled(true);
                btn_getcheckid.setText("发送");
            }
        });
    }

    /**
     * Returns the layout that must contain et_gjjmm, et_sjhm, et_dxyzm, btn_getcheckid and btn_tj,
     * since findView looks each one up by these ids.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_txxhtq2;
    }
}
