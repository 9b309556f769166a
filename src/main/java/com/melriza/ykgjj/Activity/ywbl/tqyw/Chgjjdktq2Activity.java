/*
 * Runs the screen for withdrawing housing fund money after paying off a provident fund loan in
 * full, starting from payee bank details handed over in the launching Intent. On start, loadData
 * fetches the loan details, keeps the contract number, withdrawal limit and repayment date, and
 * lists all returned name/info pairs. The user asks for an SMS code through getMsgCheckidRequest,
 * whose success is sent to the Handler to start the button countdown. Submitting checks the inputs
 * against the stored limit, shows a declaration dialog, and only after the user confirms does
 * postData send the encrypted request. A success code closes the screen.
 */
package com.melriza.ykgjj.Activity.ywbl.tqyw;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.ChgdAdapter;
import com.melriza.ykgjj.Bean.ChgdBean;
import com.melriza.ykgjj.Bean.SucessCommenBean;
import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ConnectionChecker;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.MyListView;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 提前全部偿还公贷提取
 */
public class Chgjjdktq2Activity extends BaseActivity {
    private static final String TAG = "ChgjjdktqActivity";

    /**
     * Filled by loadData from the item with the matching name. Stays null until that request
     * succeeds and the item is present. postData and the limit check both read these values.
     */
    private String loancontrnum;
    private String drawamt;
    private String ahdrepaydate;

    private ChgdBean chgdBean;
    private YhkbdcxBean yhkbdcxBean;
    private SucessCommenBean sucessCommenBean;
    private ProgressHUD mProgressHUD;
    private MyListView dkxx;
    private LinearLayout ll_par;
    private EditText et_gjjmm, et_tqje, sjhm, dxyzm;
    private Button btn_getcheckid, btn_tj;
    private TimeCount timer;
    /**
     * Total countdown time in milliseconds passed to TimeCount: 60000 ms with a 1000 ms step, so
     * 60 ticks.
     */
    private int timeouti = 60000;


    /**
     * Payee and sequence values come from the launching Intent and are forwarded unchanged into
     * postData. getStringExtra returns null for a missing extra, and org.json's put drops a key
     * whose value is null, so that field is then left out of the request.
     */
    private String seqno;
    private String paybank;
    private String payeebankaccnm0;
    private String accname;
    private String payeebankacc0;
    private String payeebankname;

    @Override
    protected void initParams() {
        setTitle("提前全部偿还公贷提取");
        showBackwardView(true);
        showForwardView(true);
        seqno = getIntent().getStringExtra("seqno");
        paybank = getIntent().getStringExtra("paybank");
        payeebankaccnm0 = getIntent().getStringExtra("payeebankaccnm0");
        accname = getIntent().getStringExtra("accname");
        payeebankacc0 = getIntent().getStringExtra("payeebankacc0");
        payeebankname = getIntent().getStringExtra("payeebankname");
        loadData();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chgjjdktq2;
    }

    @Override
    protected void findView() {
        dkxx = (MyListView) findViewById(R.id.dkxx);
        ll_par = (LinearLayout) findViewById(R.id.ll_par);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        et_tqje = (EditText) findViewById(R.id.et_tqje);
        sjhm = (EditText) findViewById(R.id.et_sjhm);
        dxyzm = (EditText) findViewById(R.id.et_dxyzm);
        btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
        btn_tj = (Button) findViewById(R.id.btn_tj);

        //listener
        btn_tj.setOnClickListener(clickListener);
        btn_getcheckid.setOnClickListener(clickListener);
    }


    /**
     * Uses a local progress dialog rather than the field, so closing it here does not affect the
     * dialogs used by the SMS and submit requests.
     */
    private void loadData() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.JKHTHCX(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                mprogressHUD.dismiss();
                chgdBean = gson.fromJson(s, new TypeToken<ChgdBean>() {
                }.getType());
                if (chgdBean.getRecode().equals("000000")) {
                    // Scans the name/info pairs for the three values needed later. If a name
                    // appears more than once, the last match wins. Other items are only shown in
                    // the list.
                    for (int i = 0; i < chgdBean.getResult().size(); i++) {
                        if (chgdBean.getResult().get(i).getName().equals("loancontrnum")) {
                            loancontrnum = chgdBean.getResult().get(i).getInfo();
                        } else if (chgdBean.getResult().get(i).getName().equals("drawamt")) {
                            drawamt = chgdBean.getResult().get(i).getInfo();
                        } else if (chgdBean.getResult().get(i).getName().equals("ahdrepaydate")) {
                            ahdrepaydate = chgdBean.getResult().get(i).getInfo();
                        }
                    }

                    // The panel with the input fields stays hidden until a successful response
                    // arrives, so the form cannot be used without the limit and contract number.
                    if (chgdBean.getRecode().equals("000000")) {
                        ll_par.setVisibility(View.VISIBLE);
                        dkxx.setAdapter(new ChgdAdapter(Chgjjdktq2Activity.this, chgdBean.getResult()));
                    } else {
                        showMsgDialog(Chgjjdktq2Activity.this, chgdBean.getMsg());
                    }
                } else {
                    //如果不是000000代表出现错误
                    ToastUtils.showToast(Chgjjdktq2Activity.this, chgdBean.getMsg());
                }
                super.onSuccess(s);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures are reported, matched by the exception
                // text. Any other failure just closes the dialog.
                if (e.toString().contains("ConnectException")) {
                    ToastUtils.showShort(Chgjjdktq2Activity.this, "请检查网络设置!");
                } else if (e.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(Chgjjdktq2Activity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so closing the dialog here covers
                // every path.
                super.onFinished();
                mprogressHUD.dismiss();
            }
        });
    }

    /**
     * 提交信息的上送
     */

    private void postData() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        // Cleared before each submission so that the error handler cannot show a message left over
        // from an earlier attempt.
        sucessCommenBean = null;
        // The gateway URL embeds the current app token from BaseApp, so the token must be set
        // before submitting.
        RequestParams params = netapi.getBaseRequestParams("5081",
                "https://gateway.example/miapp/app00041700.A2030." + BaseApp.getInstance().getAppToken()
                + "/gateway");
        JSONObject parm = new JSONObject();
        try {
            // Account number, phone and ID number are AES-encrypted through BaseApp before they go
            // into the JSON. The fixed code strings below are sent exactly as written.
            parm.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            parm.put("drawreason", "019");  //提取原因
            parm.put("paybank", paybank);
            parm.put("payeebankacc0", payeebankacc0);
            parm.put("payeebankaccnm0", payeebankaccnm0);
            parm.put("accname", accname);
            parm.put("payeebankname", payeebankname);
            parm.put("drawreasoncode1", loancontrnum);
            parm.put("relphone", BaseApp.getInstance().aes.encrypt(sjhm.getText().toString().trim()));
            parm.put("mescode", dxyzm.getText().toString().trim());
            try {
                // The password is first turned into UTF-8 bytes, then Base64-encoded without line
                // breaks, and only then encrypted. If the encoding fails, the key is left out and
                // the request is still sent.
                parm.put("pwd", BaseApp.getInstance().aes.encrypt( Base64.encodeToString(et_gjjmm.getText().toString().trim().getBytes(("utf-8")), Base64.NO_WRAP)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parm.put("clearstate", "2");
            // The amount is sent as plain text inside ybmapMessage and again, encrypted, as the
            // separate money body parameter.
            parm.put("prodrawamt", et_tqje.getText().toString().trim());
            parm.put("qdwybs", seqno);
            parm.put("wsywlch", "613");
            parm.put("actmp2048", BaseApp.actmp2048);
            parm.put("wsdzdafl", "03");
            parm.put("ahdrepaydate", ahdrepaydate);
            parm.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", parm.toString().trim());
        params.addBodyParameter("money", BaseApp.getInstance().aes.encrypt(et_tqje.getText().toString().trim()));

        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dialogdismiss();
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson1 = gsonb.create();
                sucessCommenBean = gson1.fromJson(s, new TypeToken<SucessCommenBean>() {
                }.getType());
                // Only recode "000000" counts as success. The toast and finish run on the UI
                // thread. Any other code shows the server's msg and keeps the form so the user can
                // retry.
                if (sucessCommenBean.getRecode().equals("000000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(Chgjjdktq2Activity.this, "偿还公贷提取成功！");
                            finish();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Chgjjdktq2Activity.this, sucessCommenBean.getMsg());
                        }
                    });
                }
            }

            @Override
            public void onError(final Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // The progress dialog is closed before the message is shown, so a failed request
                // never leaves the screen blocked.
                dialogdismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 尚未收到任何响应时使用异常信息
                        showMsgDialog(Chgjjdktq2Activity.this,
                                sucessCommenBean != null ? sucessCommenBean.getMsg() : e.toString());
                    }
                });
            }
        });
    }

    /**
     * Case 2 is sent by getMsgCheckidRequest after the SMS code is accepted. Returning false lets
     * the Handler's own handleMessage run as well, as the Callback contract allows.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //提取成功后关闭页面
                    mProgressHUD.dismiss();
                    ToastUtils.showShort(Chgjjdktq2Activity.this, "提取成功！");
                    finish();
                    break;
                case 2:
                    Toast.makeText(Chgjjdktq2Activity.this, "获取成功，请稍后！", Toast.LENGTH_LONG).show();
                    mProgressHUD.dismiss();
                    // A new TimeCount is created for each successful request and given the button,
                    // so the countdown applies to that button.
                    timer = new TimeCount(Chgjjdktq2Activity.this, timeouti, 1000, btn_getcheckid, "yzmxh");
                    timer.start();
                    break;
            }

            return false;
        }
    });


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_getcheckid:
                    //获取验证码操作
                    if (!new ConnectionChecker(Chgjjdktq2Activity.this).Check()) {
                        return;
                    }
                    // The phone field is not trimmed here, so a value of only spaces passes and is
                    // trimmed to empty when sent.
                    if (sjhm.getText().toString().equals("")) {
                        ToastUtils.show(Chgjjdktq2Activity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    } else if (et_gjjmm.getText().toString().trim().equals("")) {
                        ToastUtils.show(Chgjjdktq2Activity.this, "公积金密码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        // The button is disabled before the request so repeated taps cannot send
                        // duplicate SMS requests. Both the failure branch and onError enable it
                        // again.
                        btn_getcheckid.setClickable(false);
                        btn_getcheckid.setEnabled(false);
                        btn_getcheckid.setText("获取中...");
                        btn_getcheckid.setTextSize(16f);
                        getMsgCheckidRequest();
                    }
                    break;
                case R.id.btn_tj:
                    // Checks run in a fixed order: amount, phone, password, SMS code, then the
                    // limit. Only the first failing check is reported.
                    if ("".equals(et_tqje.getText().toString().trim())) {
                        Toast.makeText(Chgjjdktq2Activity.this, "请输入提取金额！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sjhm.getText().toString().equals("")) {
                            ToastUtils.show(Chgjjdktq2Activity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                        } else if (et_gjjmm.getText().toString().trim().equals("")) {
                            ToastUtils.show(Chgjjdktq2Activity.this, "公积金密码不能为空！", Toast.LENGTH_SHORT);
                        } else if (dxyzm.getText().toString().trim().equals("")) {
                            ToastUtils.show(Chgjjdktq2Activity.this, "短信验证码不能为空！", Toast.LENGTH_SHORT);
                        } else {
                            //判断提交金额是否超过上限
                            if (Double.parseDouble(drawamt) < Double.parseDouble(et_tqje.getText().toString().trim())) {
                                ToastUtils.show(Chgjjdktq2Activity.this, "提取金额不能大于最大可提取额！", Toast.LENGTH_SHORT);
                            } else {
                                // The declaration must be confirmed before anything is sent.
                                // Dismissing the dialog any other way sends nothing.
                                showWdywMsgDialog(1,Chgjjdktq2Activity.this, "本人保证此次用于申请提取住房公积金所有证明材料真实有效，如有虚假， 本人愿意依法承担相应的法律责任，无条件返还提取款项并同意将虚假情况录入不良信息系统。本人同意住房公积金提取业务办理机构通过人民银行征信系统等渠道核查本人购房、贷款等相关信息", new MyDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        // Closes the declaration dialog before postData opens its
                                        // own progress dialog.
                                        dialog2.dismiss();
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
     * Asks the gateway to send an SMS code to the entered phone. The ID number and phone are
     * encrypted, and the other fields are sent empty or fixed.
     */
    private void getMsgCheckidRequest() {
        mProgressHUD = ProgressHUD.show(this, "获取中...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5431",
                "https://gateway.example/miapp/app00041700.A0002/gateway");
        JSONObject parm = new JSONObject();
        try {
            parm.put("certinum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
            parm.put("tel", BaseApp.getInstance().aes.encrypt(sjhm.getText().toString().trim()));
            parm.put("grzh", "");
            parm.put("flag", "1");
            parm.put("mescode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", parm.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                JsonParser parser = new JsonParser();
                // Reads recode and msg directly from the JSON and treats missing keys as empty
                // strings, so a reply without recode takes the failure branch.
                JsonObject jso = parser.parse(s).getAsJsonObject();
                String code = jso.has("recode") ? jso.get("recode").getAsString() : "";
                String msg = jso.has("msg") ? jso.get("msg").getAsString() : "";
                if (code.equals("000000")) {
                    // Hands success to the Handler, which shows the toast and starts the
                    // countdown.
                    handler.sendEmptyMessage(2);
                } else {
                    // Resets the button to its send state so the user can ask for a new code.
                    btn_getcheckid.setClickable(true);
                    btn_getcheckid.setEnabled(true);
                    btn_getcheckid.setText("发送");
                    mProgressHUD.dismiss();
                    showMsgDialog(Chgjjdktq2Activity.this, msg);
                }

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                showMsgDialog(Chgjjdktq2Activity.this, e.toString());
                btn_getcheckid.setClickable(true);
                btn_getcheckid.setEnabled(true);
                btn_getcheckid.setText("发送");
            }
        });
    }
}
