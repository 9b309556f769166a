/*
 * Registers a user in two steps: request an SMS verification code, then submit the real name, ID
 * number, mobile number and code to a gateway. Both buttons share clickListener, which dispatches
 * by view id. The code button runs getMsgCheckidRequest and the register button runs
 * checkParamsToRegister then doNetRegister, each sending an xUtils POST whose JSON goes in the
 * "ybmapMessage" field. The ID and phone numbers are encrypted with BaseApp's aes before sending.
 * Network callbacks report back through the Handler using codes 0, 2 and 11, with errorMsg
 * carrying the failure text from the callback to the handler.
 */
package com.melriza.ykgjj.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.RegistBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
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

public class RegisterActivity extends BaseActivity {
    final String TAG = "RegisterActivity";
    private EditText username;
    private EditText password;
    private EditText repassword;
    private EditText zsxm;
    private EditText zjhm;
    private EditText sjhm;
    private EditText dxyzm;
    private Button doregister;

    /**
     * Holds the most recently parsed registration response.
     */
    private RegistBean registBean;
    private NetApi netapi = new NetApi();
    private Button btn_getcheckid;
    private String strZjhm;
    private String strSjhm;
    private String strZsxm;
    private String strDxyzm;
    private ProgressHUD mProgressHUD;
    /**
     * 60 * 1000 = 60000 ms; with the 1000 ms tick passed to TimeCount, the countdown after a
     * successful code request lasts 60 one-second steps.
     */
    private int timeout=60*1000;
    private TimeCount timer;
    /**
     * Written in the register callback just before message 11 is sent, and read by the handler to
     * fill the error dialog.
     */
    private String errorMsg="";


    //事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_register_doregister://核验并注册
                    checkParamsToRegister();
                    break;
                case R.id.btn_getcheckid:
                    // When the connectivity check returns false, the click is ignored and the
                    // button stays usable.
                    if(!new ConnectionChecker(RegisterActivity.this).Check()) return;
                    strZjhm = zjhm.getText().toString().trim();
                    strSjhm = sjhm.getText().toString().trim();
                    // The phone number is checked before the ID number, so when both are blank
                    // only the phone message appears.
                    if (strSjhm.toString().equals("")) {
                        ToastUtils.show(RegisterActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT);
                    } else if(strZjhm.toString().equals("")) {
                        ToastUtils.show(RegisterActivity.this, "证件号码不能为空！", Toast.LENGTH_SHORT);
                    }else {
                        //获取验证码，期间禁用按钮防止重复点击
                        btn_getcheckid.setClickable(false);
                        btn_getcheckid.setEnabled(false);
                        btn_getcheckid.setText("获取中...");
                        btn_getcheckid.setTextSize(16);
                        getMsgCheckidRequest();
                    }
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
        setActionBarBg(R.color.main_BG);
        setBackImageRes(R.mipmap.site_icon_back);

        setTitle(R.string.register);


    }


    @Override
    protected void findView() {
        username = (EditText) findViewById(R.id.et_yhm);
        password = (EditText) findViewById(R.id.et_dlmm);
        repassword = (EditText) findViewById(R.id.et_cfdlmm);
        zsxm = (EditText) findViewById(R.id.et_zsxm);
        zjhm = (EditText) findViewById(R.id.et_zjhm);
        sjhm = (EditText) findViewById(R.id.et_sjhm);
        dxyzm = (EditText) findViewById(R.id.et_dxyzm);
        btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
        doregister = (Button) findViewById(R.id.activity_register_doregister);
        doregister.setOnClickListener(clickListener);
        btn_getcheckid.setOnClickListener(clickListener);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }


    /**
     * Fields are checked in a fixed order, and the first failure shows a toast and stops. The ID
     * number must be exactly 18 characters, so a 15-character entry is rejected, while the phone
     * and code are only checked for being non-empty. Nothing here requires that a code was
     * requested first.
     */
    public void checkParamsToRegister() {
        strZsxm = zsxm.getText().toString().trim();
        strZjhm = zjhm.getText().toString().trim();
        strSjhm = sjhm.getText().toString().trim();
        strDxyzm= dxyzm.getText().toString().trim();
        if("".equals(strZsxm)) {
            ToastUtils.showLong(this,"请输入真实姓名");
        } else if("".equals(strZjhm)) {
            ToastUtils.showLong(this,"请输入证件号码");
        }else if (strZjhm.length()!=18) {
            ToastUtils.showLong(this, "请输入正确的证件号码");
        } else if(strSjhm.equals("")) {
            ToastUtils.showLong(this,"请输入手机号码");
        } else if("".equals(strDxyzm)) {
            ToastUtils.showLong(this,"请输入验证码");
        }else {
            doNetRegister();
        }
    }
    //注册操作
    private void doNetRegister() {
        // The spinner is dismissed by handler case 0 or 11, or by onError.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        // Unlike the code request, this form of getBaseRequestParams also receives the plain ID
        // number.
        RequestParams params = netapi.getBaseRequestParams("5431",
                "https://gjjwx.example/miapp/app00041700.A1001/gateway", strZjhm);
        JSONObject req1 = new JSONObject();
        try {
            // The ID and phone are encrypted, but the name and SMS code are sent as typed, and the
            // encrypted phone appears under both "tel" and "relphone".
            req1.put("certinum", BaseApp.getInstance().aes.encrypt(strZjhm));
            req1.put("tel", BaseApp.getInstance().aes.encrypt(strSjhm));
            req1.put("accname", strZsxm);
            req1.put("mescode", strDxyzm);
            req1.put("relphone", BaseApp.getInstance().aes.encrypt(strSjhm));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", req1.toString().trim());
        // The encrypted phone is also sent as a separate "tel" form field beside the JSON message.
        params.addBodyParameter("tel", BaseApp.getInstance().aes.encrypt(strSjhm));

        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Gson gson = new GsonBuilder()
                        .create();
                registBean = gson.fromJson(result,
                        new TypeToken<RegistBean>() {
                        }.getType());
                // The reply is checked in two levels: __errcode "0" means the gateway accepted the
                // call, and recode "000000" then means registration succeeded. For example,
                // __errcode "0" with another recode shows msg, and a non-zero __errcode shows
                // __errmsg.
                if (registBean.get__errcode().equals("0")) {
                    if ("000000".equals(registBean.getRecode())) {
                        handler.sendEmptyMessage(0);
                    } else {
                        errorMsg = registBean.getMsg();
                        handler.sendEmptyMessage(11);
                    }
                } else {
                    errorMsg = registBean.get__errmsg();
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A transport error only removes the spinner; no message is shown and the form
                // stays as it was.
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }

    /**
     * The Handler is built in a field initializer when the activity is created, so its messages
     * run on that thread's looper. Returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://注册成功
                    // Success closes the screen, returning the user to the previous activity.
                    mProgressHUD.dismiss();
                    ToastUtils.showShort(RegisterActivity.this, "注册成功！");
                    finish();
                    break;
                case 2://获取验证码成功
                    Toast.makeText(RegisterActivity.this,"获取成功！",Toast.LENGTH_LONG).show();
                    mProgressHUD.dismiss();
                    // Starts the one-minute, one-second-step countdown tied to the code button,
                    // which stays disabled from the click.
                    timer = new TimeCount(RegisterActivity.this, timeout,
                            1000, btn_getcheckid, "yzmxh");
                    timer.start();
                    break;
                case 5:
                // Shows errorMsg, which the register callback set just before sending this code.
                case 11://注册失败，显示错误信息
                    mProgressHUD.dismiss();
                    showMsgDialog(RegisterActivity.this, errorMsg);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    //获取动态校验码
    private void getMsgCheckidRequest() {
        mProgressHUD = ProgressHUD.show(this, "获取中...", true, false, null);
        // The code request uses the two-argument form, without the plain ID number.
        RequestParams params = netapi.getBaseRequestParams("5431", "https://gjjwx.example/miapp/app00041700.A0002/gateway");
        JSONObject required = new JSONObject();
        try {
            required.put("certinum", BaseApp.getInstance().aes.encrypt(strZjhm));
            required.put("tel", BaseApp.getInstance().aes.encrypt(strSjhm));
            // For the code request the account number and code are sent empty, and flag is "1".
            required.put("grzh", "");
            required.put("flag", "1");
            required.put("mescode", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", required.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The spinner is dismissed before parsing, so the later dismiss calls on this path
                // act on an already dismissed spinner.
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // 校验返回码 以及错误信息
                JsonParser parser = new JsonParser();
                JsonObject jsonObj = parser.parse(result).getAsJsonObject();
                // A missing "recode" leaves the empty string, which fails the "000000" test and
                // takes the error path; a missing "msg" yields an empty dialog.
                String jshret = "";
                String jshmsg = "";
                if (jsonObj.has("recode")) {
                    jshret = jsonObj.get("recode").getAsString();
                }
                if (jsonObj.has("msg")) {
                    jshmsg = jsonObj.get("msg").getAsString();
                }

                if (jshret.equals("000000")) {
                    handler.sendEmptyMessage(2);
                } else {
                    //恢复获取按钮
                    btn_getcheckid.setClickable(true);
                    btn_getcheckid.setEnabled(true);
                    btn_getcheckid.setText("发送");

                    mProgressHUD.dismiss();
                    showMsgDialog(RegisterActivity.this, jshmsg);
                }

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // The dialog shows the throwable's toString, which is its class name plus its
                // message.
                showMsgDialog(RegisterActivity.this, arg0.toString());

                //恢复获取按钮
                btn_getcheckid.setClickable(true);
                btn_getcheckid.setEnabled(true);
                btn_getcheckid.setText("发送");
            }
        });
    }

}
