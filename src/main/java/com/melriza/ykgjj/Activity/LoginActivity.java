/*
 * Runs the login screen, which signs a user in either by account and password or by an external
 * face-verification flow, and on success copies the returned profile into BaseApp and opens
 * MainActivity. Network results come back on background threads or callbacks and are handed to one
 * Handler by message code: 0 and 2 for password-login success and failure, 1 for the face-session
 * setup, 9 to launch verification, and 3 for the verification status. A passed face check calls
 * checkParamsToLogin(1), so both paths end in the same doLogin request. The steps pass state to
 * each other through fields such as zdyRequest, bizCode, bizNo, certifyUrl, waitForResult,
 * loginBean and the prompt title and content. getTs and getTsSec fetch that prompt text at
 * start-up, so it is ready if the login reply asks for a confirmation before entry.
 */
package com.melriza.ykgjj.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quanovik.ykgjj.IMqttService;
import com.melriza.ykgjj.Activity.pages.NewsProtoActivity;
import com.melriza.ykgjj.Activity.setting.FindPsdActivity;
import com.melriza.ykgjj.Bean.LoginBean;
import com.melriza.ykgjj.Bean.NewsAndInformListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.LogUtils;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.MyDialog_Login_TS;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * netapi, gson, mprogressHUD, showMsgDialog and dialogdismiss are inherited from BaseActivity;
 * mprogressHUD is created lazily and reused by every step that shows progress here.
 */
public class LoginActivity extends BaseActivity {
    private TextView tv_wjmm;
    private TextView tv_hmzc;
    private ImageView iv_back;
    private Button btn_dl;
    private Button btn_sldl;
    private TextView tv_proto;
    private CheckBox ifagree;
    private EditText userName;
    private EditText password;
    /**
     * Mirrors the agreement checkbox. Password login and face login both stop with a toast while
     * it is false.
     */
    private boolean isagree = false;
    private static String TAG = "LoginActivity";
    /**
     * Text shown by handler message 2; doLogin sets it from the server message before posting that
     * code.
     */
    private String errMsg = "";
    private ImageView delete;
    /**
     * Request payload, rebuilt from scratch by checkParamsToLogin and again by getTsFinal, so it
     * always reflects the current account field.
     */
    private org.json.JSONObject ybmsg;
    private SharedPreferences spn_user;
    private SharedPreferences.Editor editor_user;
    /**
     * Filled by a successful doLogin and read later by message 0 and by getTsFinal, so the
     * confirmation step depends on a login reply that has already been parsed.
     */
    private LoginBean loginBean;
    private List<NewsAndInformListBean> mList;
    /**
     * Keeps growing across getTs calls; only its first element's titleId is used, to fetch the
     * prompt detail.
     */
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();
    private String userIdType;
    /**
     * content and tsTitle stay null until getTsSec succeeds; message 0 passes them to the "ts"
     * dialog as they are.
     */
    private String content;
    private String tsTitle;
    /**
     * Holds the latest synchronous gateway reply. It is written on a worker thread and then read
     * by handler message 1 (session setup) or 3 (status query), so each message reads the reply
     * posted just before it.
     */
    private org.json.JSONObject zdyRequest = null;
    private String certifyUrl = "";
    /**
     * Verification session number from message 1. While it is empty, queryCertifyResult does
     * nothing.
     */
    private String bizNo = "";
    /**
     * Set in the verification callback for the "FACE_ALIPAY_SDK" flow and consumed once by
     * onResume, which then runs the status query.
     */
    private boolean waitForResult = false;
    /**
     * Code returned by ServiceFactory.getBizCode. Message 1 uses it to decide whether a consent
     * dialog comes before message 9, and the SDK callback uses it to decide whether the query
     * waits for onResume.
     */
    private String bizCode;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
        tv_hmzc = (TextView) findViewById(R.id.tv_hmzc);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        delete = (ImageView) findViewById(R.id.delete);
        btn_dl = (Button) findViewById(R.id.btn_dl);

        btn_sldl = (Button) findViewById(R.id.btn_sldl);
        tv_proto = (TextView) findViewById(R.id.tv_proto);
        ifagree = (CheckBox) findViewById(R.id.cbox_ifagree);
        userName = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        // Shows the clear icon only while the account field has text, so an empty field never
        // shows a clear button.
        userName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())){
                    delete.setVisibility(View.INVISIBLE);
                }else{
                    delete.setVisibility(View.VISIBLE);
                }
            }
        });
        delete.setOnClickListener(view -> userName.setText(""));

        tv_wjmm.setOnClickListener(listener);
        tv_hmzc.setOnClickListener(listener);
        btn_dl.setOnClickListener(listener);
        btn_sldl.setOnClickListener(listener);
        tv_proto.setOnClickListener(listener);
        // Keeps isagree in step with the checkbox on every toggle, rather than reading the
        // checkbox when a button is pressed.
        ifagree.setOnCheckedChangeListener((button, checked) -> isagree = checked);

    }

    @Override
    protected void initParams() {
        // The password is always cleared on entry. The account is prefilled from the stored
        // certificate number, and focus moves to whichever field still needs input.
        password.setText("");
        if (!BaseApp.getInstance().getCertinum().equals("")){
            userName.setText(BaseApp.getInstance().getCertinum());
            password.requestFocus();
        }else{
            userName.requestFocus();
        }
        // Mode 0 is Context.MODE_PRIVATE.
        spn_user = getSharedPreferences("spn_user", 0);
        editor_user = spn_user.edit();
        // The receiver and the service binding are made only under OPEN_MQTT_CONNECT. onDestroy
        // checks the same flag, so register and unregister, bind and unbind, stay paired.
        if (BaseApp.OPEN_MQTT_CONNECT){
            msgReceiver = new LoginMsgReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quanovik.ykgjj.ui.more.RECEIVER");
            // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts away from
            // this receiver. Older versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(msgReceiver, intentFilter);
            }
            Intent mqtt_intent = new Intent();
            mqtt_intent.setAction("com.quanovik.ykgjj.IMqttService"); // Intent 的 action
            // Setting the package makes the intent explicit, which bindService requires for
            // service intents on Android 5.0 and later.
            mqtt_intent.setPackage("com.melriza.ykgjj"); // 显式声明包名
            bindService(mqtt_intent, mConnection, BIND_AUTO_CREATE); // 绑定服务
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The account remembered by setMoren after a successful login takes precedence over the
        // certificate-number prefill above.
        if (!"".equals(BaseApp.getInstance().getMoren())){
            userName.setText(BaseApp.getInstance().getMoren());
        }
        // Fetches the prompt text early, so tsTitle and content can be filled before a login reply
        // asks for the confirmation dialog.
        getTs();
    }

    /**
     * One listener serves all five clickable views and branches on the view id. Only btn_dl and
     * btn_sldl start a login.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.tv_wjmm:
                    intent.setClass(LoginActivity.this, FindPsdActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_hmzc:
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_dl:
                    checkParamsToLogin(0);
                    break;
                case R.id.btn_sldl:
                    // Face login needs the account and agreement, but not the password. The
                    // password is checked only in checkParamsToLogin with flag 0.
                    if (userName.getText().toString().trim().equals("")){
                        ToastUtils.show(LoginActivity.this, "刷脸登录身份账号为必填项！", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (!isagree){
                        ToastUtils.showLong(LoginActivity.this, "请仔细阅读《用户隐私协议》并勾选同意");
                        return;
                    }

                    if (mprogressHUD == null) {
                        mprogressHUD = ProgressHUD.show(LoginActivity.this, "请稍候...", true, false, null);
                    } else {
                        mprogressHUD.setMessage("请稍候");
                        mprogressHUD.show();
                    }

                    // getZdyRequest returns its reply directly instead of through a callback, so
                    // it runs on a worker thread and passes the result back to the UI thread
                    // through message 1.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        Map<String, String> params = new HashMap<>();
                            // The account is sent AES-encrypted under "bodyCardNumber", with the
                            // bizCode the SDK reports for this device.
                            params.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(userName.getText().toString().trim()));
                        bizCode = ServiceFactory.build().getBizCode(LoginActivity.this);
                            LogUtils.e(TAG, "bizCode===初始化=====" + bizCode);
                        params.put("bizCode", bizCode);
                        zdyRequest = netapi.getZdyRequest(params,"5432","https://fund.example/miapp/app00041700.A1008/gateway");
                        handler.sendEmptyMessage(1);
                        }
                    }).start();
                    break;
                case R.id.tv_proto:
                    intent.setClass(LoginActivity.this, NewsProtoActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Handler(Callback) binds to the looper of the thread that builds it. This field is
     * initialised with the activity, on the main thread, so every case can touch views even when
     * posted from a worker thread. Returning false has no further effect because the handler has
     * no handleMessage override.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String rc;
            String msgContent;
            switch (msg.what){
                //请求登录成功
                case 0:
                    // A speflag of "0" means the user must accept the prompt fetched by getTs and
                    // getTsSec before entering. Accepting calls getTsFinal, which finishes with
                    // the same profile copy as the else branch.
                    if ("0".equals(loginBean.getSpeflag())){
                        showTsDialog(tsTitle, content, "ts");
                    }else{
                        BaseApp.getInstance().setPhone(loginBean.getTel());
                        BaseApp.getInstance().setSurplusAccount(loginBean.getAccnum());
                        BaseApp.getInstance().setUserName(loginBean.getUsername());
                        // The user id is stored AES-encrypted, unlike the other profile fields,
                        // which are copied as received.
                        BaseApp.getInstance().setUserId(BaseApp.getInstance().aes.encrypt(loginBean.getUserIds()));
                        BaseApp.getInstance().setUserLevel(loginBean.getUserlevel());
                        BaseApp.getInstance().setSex(loginBean.getSex());
                        BaseApp.getInstance().setLoancontrnum(loginBean.getLoancontrnum());
                        BaseApp.getInstance().setCertinumtype(loginBean.getCertinumtype());
                        BaseApp.getInstance().setCertinum(loginBean.getCertinum());
                        BaseApp.getInstance().setAppToken(loginBean.get__token());
                        BaseApp.getInstance().setSex(loginBean.getSex());
                        BaseApp.getInstance().setCtlflag(loginBean.getCtlflag());
                        // Remembers the typed account, so initParams prefills it on the next
                        // visit.
                        BaseApp.getInstance().setMoren(userName.getText().toString().trim());
                        //单位信息
                        BaseApp.getInstance().setZcdwname(loginBean.getUnitaccname());
                        BaseApp.getInstance().setZcdwzh(loginBean.getUnitaccnum());

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 1:
                    LogUtils.e("handler ====case 111111==bizCode="+bizCode);
                    try {
                        if (zdyRequest!=null){
                            // A reply without "recode" is treated as a gateway error, and its
                            // "__errmsg" text is shown.
                            if (!zdyRequest.has("recode")){
                                mprogressHUD.dismiss();
                                rc = zdyRequest.getString("__errmsg");
                                showMsgDialog(LoginActivity.this,rc);
                            }else{
                                rc = zdyRequest.getString("recode");
                                LogUtils.e("recode2===" + rc);
                                msgContent = "";
                                if ( zdyRequest.has("msg")){
                                    msgContent= zdyRequest.getString("msg");
                                    LogUtils.e("msg2===" + msgContent);
                                }
                                // "000000" is the success code in every reply handled here. On
                                // success the session's bizNo and certifyUrl are kept for message
                                // 9 and for the status query.
                                if (rc.equals("000000")) {
                                    mprogressHUD.dismiss();
                                    bizNo = zdyRequest.getString("bizNo");
                                    LogUtils.e("certifyId===" + bizNo);
                                    certifyUrl = zdyRequest.getString("certifyUrl");
                                    LogUtils.e("certifyUrl===" + certifyUrl);
                                    // For the "FACE_ALIPAY_SDK" flow the user must first accept a
                                    // dialog whose agree button posts message 9. Any other bizCode
                                    // goes to message 9 directly.
                                    if ("FACE_ALIPAY_SDK".equals(bizCode)) {
                                        showTsDialog("提示", "应用即将打开支付宝使用刷脸功能。点击同意确认使用，点击取消您可以使用账号密码登录。", "alipay");
                                    } else {
                                        handler.sendEmptyMessage(9);
                                    }
                                } else {
                                    mprogressHUD.dismiss();
                                    showMsgDialog(LoginActivity.this,msgContent);
                                    return false;
                                }
                            }
                        }else{
                            mprogressHUD.dismiss();
                            showMsgDialog(LoginActivity.this,"返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //查询刷脸认证结果
                case 3:
                    LogUtils.e("handler   case  33333333======");
                    // Clears waitForResult again so that a later onResume cannot repeat a query
                    // whose result is already being handled.
                    waitForResult = false;
                    dialogdismiss();
                    try {
                        if (zdyRequest != null && zdyRequest.has("recode")) {
                            rc = zdyRequest.getString("recode");
                            msgContent = "";
                            if (zdyRequest.has("failed_reason")) {
                                msgContent = zdyRequest.getString("failed_reason");
                            }
                            if (rc.equals("000000")) {
                                // "passed" is compared as the string "false". A failed_reason of
                                // "nothing" is replaced with a generic failure toast, and any
                                // other reason is shown as it is.
                                if ("false".equals(zdyRequest.getString("passed"))) {
                                    if (msgContent.equals("nothing")) {
                                        Toast.makeText(LoginActivity.this, "人脸认证失败", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(LoginActivity.this, msgContent, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // A passed check goes on to the normal login request with flag
                                    // 1, which skips the password and agreement checks.
                                    checkParamsToLogin(1);
                                }
                            } else if (rc.equals("299998") || rc.equals("100002")) {
                                mprogressHUD.dismiss();
                                if (msgContent.equals("nothing")) {
                                    Toast.makeText(LoginActivity.this, "人脸认证失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, msgContent, Toast.LENGTH_LONG).show();
                                }
                                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.bottom_to_top, 0);
                            } else {
                                if (msgContent.equals("nothing")) {
                                    Toast.makeText(LoginActivity.this, "人脸认证失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, msgContent, Toast.LENGTH_LONG).show();
                                }
                                return false;
                            }
                        } else {
                            mprogressHUD.dismiss();
                            Toast.makeText(LoginActivity.this, "", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mprogressHUD.dismiss();
                    }
                    break;
                case 2:
                    // The null check is needed because message 2 can arrive from doLogin's onError
                    // before any progress dialog has been created elsewhere.
                    if (mprogressHUD != null) {
                        mprogressHUD.dismiss();
                    }
                    showMsgDialog(LoginActivity.this,errMsg);
                    break;
                case 9: {
                    // This is the fastjson JSONObject the SDK's startService takes, not org.json.
                    // It carries the bizCode, the certifyUrl and the bizNo (as certifyId) from
                    // message 1.
                    JSONObject fromObject = new JSONObject();
                    fromObject.put("bizCode", bizCode);
                    fromObject.put("url", certifyUrl);
                    fromObject.put("certifyId", bizNo);
                    //人脸认证
                    BaseApp.getInstance().setWrFromtoFace("1");
                    // The callback's "resultStatus" decides the outcome: 9000 and 9001 go on to
                    // the status query, while 6002 and 4000 show the network and system errors
                    // noted below. Any other value, for example 6001, shows a plain failure toast.
                    ServiceFactory.build().startService(LoginActivity.this, fromObject, new ICallback() {
                        @Override
                        public void onResponse(Map<String, String> callbackParams) {
                            if (!callbackParams.containsKey("resultStatus")) {
                                showMsgDialog(LoginActivity.this,"端外刷脸认证初始化失败！");
                                return;
                            }
                            String recode = callbackParams.get("resultStatus");
                            LogUtils.e("resultStatus===" + recode);
                            if ("9000".equals(recode) || "9001".equals(recode)) {
                                //                                认证成功进行之后操作
                                if ("FACE_ALIPAY_SDK".equals(bizCode)) {
                                    // 蚂蚁 进行查询刷脸标识，到onResume后进行后续操作
                                    waitForResult = true;
                                } else {
                                    // An empty Intent is passed only to get past
                                    // queryCertifyResult's null check; its contents are not read.
                                    Intent data = new Intent();
                                    queryCertifyResult(data);
                                }

                            } else if ("6002".equals(recode)) {
                                //                                网络连接错误可再试一次
                                showMsgDialog(LoginActivity.this,"网络异常！");
                            } else if ("4000".equals(recode)) {
                                //                                系统异常,可再试一次
                                showMsgDialog(LoginActivity.this,"系统异常！");
                            } else {
                                //                                刷脸认证不通过，直接提示不通过
                                ToastUtils.showLong(LoginActivity.this, "人脸认证失败");
                            }
                        }
                    });
                }
                break;
            }
            return false;
        }
    });

    /**
     * Flag 0 is a password login and requires a password and agreement. Flag 1 follows a passed
     * face check and only requires an account. Both build ybmsg and then call doLogin.
     */
    public void checkParamsToLogin(int flag){
        if ("".equals(userName.getText().toString().trim())){
            ToastUtils.showLong(this, "请输入登录账号");
            return;
        }

        if (flag == 0) {
            if ("".equals(password.getText().toString().trim())) {
                ToastUtils.showLong(this, "请输入登录密码");
                return;
            }

            if (!isagree) {
                ToastUtils.showLong(this, "请仔细阅读《用户隐私协议》并勾选同意");
                return;
            }
        }
        try {
            ybmsg = new org.json.JSONObject();
            ybmsg.put("certinum", BaseApp.getInstance().aes.encrypt(userName.getText().toString().trim()));
            // The password is trimmed, UTF-8 encoded, Base64'd without line breaks and then
            // AES-encrypted. For example, "abc" becomes "YWJj" before encryption. With flag 1 the
            // field is usually empty, so the Base64 step yields an empty string.
            ybmsg.put("pwd", BaseApp.getInstance().aes.encrypt(Base64.encodeToString(password.getText().toString().trim().getBytes("utf-8"), Base64.NO_WRAP)));
            // A JSONException or an encoding failure is only printed, so doLogin still runs with
            // whatever fields were added before the failure.
            ybmsg.put("flag", "" + flag);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //按账号长度判断证件类型
        if (userName.getText().toString().trim().length()==11){
            userIdType = "05";
        }else if (userName.getText().toString().trim().length()==9){
            userIdType = "03";
        }else if (userName.getText().toString().trim().length()==19){
            userIdType = "04";
        }else{
            userIdType = "02";
        }

        doLogin();
    }

    /**
            * 请求登录接口
    */
    private void doLogin() {
        // Reuses the shared progress dialog and only changes its text when it already exists.
        // Message 0, or 2 via showMsgDialog, is expected to take over after the reply.
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(LoginActivity.this, "登录中...", true, false, null);
        } else {
            mprogressHUD.setMessage("登录中");
            mprogressHUD.show();
        }
        netapi.doLogin(ybmsg.toString(), userName.getText().toString().trim(), userIdType, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The whole reply is parsed into LoginBean. Its recode picks message 0 or 2, and
                // errMsg is set before the post so message 2 reads the new text.
                loginBean = gson.fromJson(result, new TypeToken<LoginBean>() {
                }.getType());
                if (loginBean.getRecode().equals("000000")) {
                    handler.sendEmptyMessage(0);
                } else {
                    errMsg = loginBean.getMsg();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallBack) {
                super.onError(ex, isOnCallBack);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * The "ts" type shows the login prompt, and its agree button calls getTsFinal. Any other type
     * shows the consent dialog, and its agree button posts message 9. Cancel only closes the
     * dialog in both cases, leaving the user on this screen to try again.
     */
    protected void showTsDialog(String tsTitle,String tsContent,String type) {
        if ("ts".equals(type)) {
            final MyDialog_Login_TS dialog = new MyDialog_Login_TS(this);
            dialog.setTitle(tsTitle);
            dialog.setContent(tsContent);
            dialog.setYesOnclickListener("同意", () -> {
                dialog.dismiss();
                getTsFinal();
            });
            dialog.setNoOnclickListener("取消", () -> dialog.dismiss());
            dialog.show();

        } else {
            final MyDialog dialog = new MyDialog(this);
            dialog.setTitle(tsTitle);//tsTitle
            dialog.setMessage(tsContent);//content
            dialog.setYesOnclickListener("同意", () -> {
                dialog.dismiss();
                handler.sendEmptyMessage(9);
            });
            dialog.setNoOnclickListener("取消", () -> dialog.dismiss());
            dialog.show();

        }
    }
    @Override
    protected void onDestroy() {
        if (BaseApp.OPEN_MQTT_CONNECT){
            unbindService(mConnection);
            unregisterReceiver(msgReceiver);
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Result code 7 goes to whoever started this activity for result, including the relaunch
        // made in message 3.
        setResult(7);
        super.onBackPressed();
    }

    private void getTs() {
        // Requests page 0 with 10 rows of classification "1725" and an empty keyword. On success
        // it appends the parsed items and fetches the detail of the first one.
        RequestParams params = netapi.getGgParams("5501", "https://fund.example/miapp/app00041700.A1101/gateway");
        params.addBodyParameter("pagenum", "0");
        params.addBodyParameter("pagerows", "10");
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("classification", "1725");
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are matched by exception class name in toString. Only connection and
                // timeout failures show a dialog, and other errors are silent apart from the base
                // callback.
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(LoginActivity.this,"请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(LoginActivity.this,"请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                mList = new ArrayList<>();
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    if (object.has("recode")) {
                        String rc = object.getString("recode");
                        String msgContent = null;
                        if (object.has("msg")) {
                            msgContent = object.getString("msg");
                        }

                        if (rc.equals("000000")) {

                            if (object.has("result")) {
                                JsonParser parser = new JsonParser();
                                // org.json's getString returns an array value as its JSON text,
                                // which Gson's JsonParser then reads back as an array of
                                // NewsAndInformListBean.
                                JsonArray jsonArray = parser.parse(object.getString("result")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement bean : jsonArray) {
                                    NewsAndInformListBean t = gson.fromJson(bean, NewsAndInformListBean.class);
                                    mList.add(t);
                                }
                                mAllList.addAll(mList);
                                //请求第一条提示的详情
                                if (!mAllList.isEmpty()) {
                                    // Only the first item's titleId is used. An empty list skips
                                    // the detail request, leaving tsTitle and content null.
                                    getTsSec(mAllList.get(0).getTitleId());
                                }

                            }
                        } else {
                            showMsgDialog(LoginActivity.this,msgContent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

        });
    }

    /**
     * Fetches one notice by titleId and keeps the title and content of the first result entry for
     * the "ts" dialog.
     */
    private void getTsSec(String titleId) {
        RequestParams params = netapi.getGgParams("5501", "https://fund.example/miapp/app00041700.A1102/gateway");
        params.addBodyParameter("titleId", titleId);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(LoginActivity.this,"请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(LoginActivity.this,"请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    if (object.has("recode")) {
                        String rc = object.getString("recode");
                        String msgContent = null;
                        if (object.has("msg")) {
                            msgContent = object.getString("msg");
                        }

                        if (rc.equals("000000")) {

                            if (object.has("result")) {
                                org.json.JSONArray contentArray = object.getJSONArray("result");
                                // An empty result array makes getJSONObject(0) throw
                                // JSONException. It is caught below, so the title and content keep
                                // their earlier values.
                                org.json.JSONObject jsonObject = contentArray.getJSONObject(0);
                                if (jsonObject.has("title")) {
                                    tsTitle = jsonObject.getString("title");
                                }
                                if (jsonObject.has("content")) {
                                    content = jsonObject.getString("content");
                                }
                            }


                        } else {
                            showMsgDialog(LoginActivity.this,msgContent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(result);
            }

        });
    }

    /**
     * Sends the confirmation with only the encrypted account and flag "1" under "ybmapMessage".
     * The reply's body is checked only for recode, and the profile is copied from the loginBean
     * saved by the preceding doLogin.
     */
    private void getTsFinal() {
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(LoginActivity.this, "请稍候...", true, false, null);
        } else {
            mprogressHUD.setMessage("请稍候...");
            mprogressHUD.show();
        }
        try {
            ybmsg = new org.json.JSONObject();
            ybmsg.put("certinum", BaseApp.getInstance().aes.encrypt(userName.getText().toString().trim()));
            ybmsg.put("flag", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = netapi.getGgLoginParams(userName.getText().toString().trim(), "7058", "https://fund.example/miapp/app00041700.A2041/gateway");
        params.addBodyParameter("ybmapMessage", ybmsg.toString());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The progress dialog is dismissed first in both error and success, because this
                // request showed it itself.
                mprogressHUD.dismiss();
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(LoginActivity.this,"请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(LoginActivity.this,"请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    if (object.has("recode")) {
                        String rc = object.getString("recode");
                        String msgContent = null;
                        if (object.has("msg")) {
                            msgContent = object.getString("msg");
                        }

                        // This copies the same fields as message 0 and then opens MainActivity, so
                        // the two entry points leave BaseApp in the same state.
                        if (rc.equals("000000")) {
                            BaseApp.getInstance().setPhone(loginBean.getTel());
                            BaseApp.getInstance().setSurplusAccount(loginBean.getAccnum());
                            BaseApp.getInstance().setUserName(loginBean.getUsername());
                            BaseApp.getInstance().setUserId(BaseApp.getInstance().aes.encrypt(loginBean.getUserIds()));
                            BaseApp.getInstance().setUserLevel(loginBean.getUserlevel());
                            BaseApp.getInstance().setSex(loginBean.getSex());
                            BaseApp.getInstance().setLoancontrnum(loginBean.getLoancontrnum());
                            BaseApp.getInstance().setCertinumtype(loginBean.getCertinumtype());
                            BaseApp.getInstance().setCertinum(loginBean.getCertinum());
                            BaseApp.getInstance().setAppToken(loginBean.get__token());
                            BaseApp.getInstance().setSex(loginBean.getSex());
                            BaseApp.getInstance().setCtlflag(loginBean.getCtlflag());
                            BaseApp.getInstance().setZcdwname(loginBean.getUnitaccname());
                            BaseApp.getInstance().setZcdwzh(loginBean.getUnitaccnum());
                            BaseApp.getInstance().setMoren(userName.getText().toString().trim());
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            showMsgDialog(LoginActivity.this,msgContent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });

    }

    /**
     * When the activity is brought back with a "data" extra of "1", the verification status query
     * runs with that intent. Any other value, or no extra, is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onNewIntent======");
        String data = null;
        if(intent!=null&&intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
        }
        if ("1".equals(data)) {
            queryCertifyResult(intent);
        }
    }

    /**
     * Does nothing for a null intent or an empty bizNo; otherwise the intent's contents are not
     * used. It clears waitForResult, shows progress and queries the status by bizNo on a worker
     * thread, delivering the reply as message 3.
     */
    protected void queryCertifyResult(Intent data) {
        LogUtils.e("queryCertifyResult======");
        if (data == null) {
            LogUtils.e("queryCertifyResult====intent == null==");
            return;
        }
        if (!"".equals(bizNo)) {
            LogUtils.e("queryCertifyResult===!/''.equals(bizNo)===");
            waitForResult = false;
            if (mprogressHUD == null) {
                mprogressHUD = ProgressHUD.show(LoginActivity.this, "请稍候...", true, false, null);
            } else {
                mprogressHUD.setMessage("请稍候");
                mprogressHUD.show();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("bizNo", bizNo);
                    zdyRequest = netapi.getZdyRequest(params,"5432","https://fund.example/miapp/app00041700.A1009/gateway");
                    handler.sendEmptyMessage(3);
                }
            }).start();


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the query, so later resumes do not repeat it. getIntent is
        // the intent that launched the activity, which passes the null check.
        if (waitForResult){
            waitForResult = false;
            queryCertifyResult(getIntent());
        }
    }

    //    服务的连接状态
    private  LoginMsgReceiver msgReceiver;
    /**
     * Static, so every instance of this activity shares it. It is set when the binding connects
     * and set to null only by onServiceDisconnected.
     */
    public static IMqttService mqttService;
    private  ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // 获取服务
            mqttService = IMqttService.Stub.asInterface(service);
        }
        public void onServiceDisconnected(ComponentName arg0) {
            mqttService = null;
        }
    };
    /**
     * Turns MQTT broadcasts into handler messages. Type 100 posts 13, type 101 stores its "msg"
     * extra in errMsg and posts 14, and a missing type reads as 0 and is ignored.
     */
    public class LoginMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type",0);
            if(type==100){
                handler.sendEmptyMessage(13);
            }else if(type==101){
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(14);
            }
        }
    }
}
