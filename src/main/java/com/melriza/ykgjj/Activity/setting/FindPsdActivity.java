/*
 * Runs the forgotten-password screen: the user asks for an SMS code, then submits a new password
 * together with identity details. The send-code button needs only the ID number and reserved
 * phone, while the submit button needs every field, in a fixed order. Both requests go through
 * netapi.getBaseRequestParams and x.http().post, with the JSON payload in one body field named
 * ybmapMessage and sensitive values passed through BaseApp's aes.encrypt. A ProgressHUD covers
 * each request and is dismissed in its callbacks. A response counts as successful only when its
 * recode is "000000".
 */
package com.melriza.ykgjj.Activity.setting;

import android.app.Activity;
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
import com.melriza.ykgjj.Bean.CommenBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.MyDialog1;
import com.melriza.ykgjj.Common.Util.TimeCountTv;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 找回登录密码
 */
public class FindPsdActivity extends BaseActivity {
    private static String TAG = FindPsdActivity.class.getSimpleName();

    private EditText et_name;
    private EditText et_zjhm;
    private EditText et_ywmm;
    private EditText et_yzm;
    private EditText et_xmm;
    private EditText et_cfmm;
    private Button btn_next;
    private Button tv_fs;
    /**
     * Filled by the send-code click with name, ID number and phone, but getMsgCheckidRequest and
     * doFindPWD each build their own local ybmsg, which shadows this field.
     */
    private JSONObject ybmsg;
    private ProgressHUD mProgressHUD;
    private CommenBean commenBean;
    protected MyDialog1 dialog;
    private TimeCountTv timer;
    /**
     * 60 * 1000 = 60000 ms, the total span handed to TimeCountTv alongside a 1000 ms step once a
     * code request succeeds.
     */
    private int timeouti = 60 * 1000;

    @Override
    protected int getLayout() {
        return R.layout.activity_wjmm;
    }

    /**
     * Both listeners dereference btn_next and tv_fs, so findView must have assigned them before
     * this runs.
     */
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle(R.string.forgot_pwd);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check stops at the first failure and shows only that toast, so the order
                // sets which message the user sees; for example, a filled form whose new password
                // is "12345" stops at the length check, because 5 < 6.
                if ("".equals(et_name.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的姓名");
                } else if ("".equals(et_zjhm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的证件号码");
                } else if ("".equals(et_ywmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入公积金中心预留手机号");
                } else if ("".equals(et_yzm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入验证码");
                } else if ("".equals(et_xmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入新个人公积金密码");
                } else if (et_xmm.getText().toString().trim().length() < 6) {
                    ToastUtils.showLong(FindPsdActivity.this, "密码由6位数字组成");
                } else if ("".equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请再次输入新个人公积金密码");
                } else if (!et_xmm.getText().toString().trim().equals(et_cfmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "两次输入的登录密码不一致");
                } else {
                    doFindPWD();
                }
            }
        });
        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requesting a code needs only the ID number and phone; the name may still be
                // empty at this point.
                if ("".equals(et_zjhm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入您的证件号码");
                } else if ("".equals(et_ywmm.getText().toString().trim())) {
                    ToastUtils.showLong(FindPsdActivity.this, "请输入公积金中心预留手机号");
                } else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("xingming", et_name.getText().toString().trim());
                        ybmsg.put("zjhm", et_zjhm.getText().toString().trim());
                        ybmsg.put("sjhm", et_ywmm.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Passes trimmed values; encryption happens inside getMsgCheckidRequest, not
                    // here.
                    getMsgCheckidRequest(et_zjhm.getText().toString().trim(), et_ywmm.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void findView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_zjhm = (EditText) findViewById(R.id.et_zjhm);
        et_ywmm = (EditText) findViewById(R.id.et_ywmm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        et_cfmm = (EditText) findViewById(R.id.et_cfmm);
        btn_next = (Button) findViewById(R.id.findpsd_next);
        tv_fs = (Button) findViewById(R.id.tv_fs);

    }

    @Override
    public void onBackPressed() {
        // The result code has to be set before super.onBackPressed finishes the activity, or the
        // caller would not receive it.
        setResult(10);
        super.onBackPressed();
    }

    /**
     * 弹出提示对话框，点击确定后关闭页面
     */
    protected void showMsgDialog1(Activity context, String errormsg) {
        // Each call builds a new dialog and overwrites the dialog field; the OK listener reads
        // that field, so it dismisses the most recently shown dialog.
        dialog = new MyDialog1(context);
        dialog.setTitle("提示");
        dialog.setMessage(errormsg);
        // With both cancel paths off, the OK button is the only way out, and it always finishes
        // the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 重置密码之获取验证码
     *
     * @param certNum 证件号码
     * @param phone   预留手机号
     */
    private void getMsgCheckidRequest(String certNum, String phone) {
        // The HUD is dismissed in both onSuccess and onError, so every path out of the request
        // removes it.
        mProgressHUD = ProgressHUD.show(this, "获取中...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5431",
                "https://fund.example/miapp/app00041700.A0002/gateway");
        JSONObject ybmsg = new JSONObject();
        try {
            // The ID number and phone travel only in encrypted form; the name is not sent in this
            // request.
            ybmsg.put("certinum", BaseApp.getInstance().aes.encrypt(certNum));
            ybmsg.put("tel", BaseApp.getInstance().aes.encrypt(phone));
            // grzh and mescode go out empty and flag is fixed at "1"; the code itself is checked
            // later by doFindPWD.
            ybmsg.put("grzh", "");
            ybmsg.put("flag", "1");
            ybmsg.put("mescode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object is serialized into a single form field rather than one field per
        // key.
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                // The response must be a JSON object with string fields recode and msg.
                JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                String recode = object.get("recode").getAsString();
                String msg = object.get("msg").getAsString();
                if (recode.equals("000000")) {
                    Toast.makeText(FindPsdActivity.this, "获取成功，请稍后！", Toast.LENGTH_LONG).show();
                    mProgressHUD.dismiss();
                    // TimeCountTv receives the send button, the 60000 ms span and a 1000 ms step.
                    timer = new TimeCountTv(FindPsdActivity.this, timeouti, 1000L, tv_fs, "yzmxh");
                    timer.start();
                } else {
                    // On a rejected request the button is re-enabled and its label reset, so the
                    // user can ask again at once.
                    tv_fs.setClickable(true);
                    tv_fs.setEnabled(true);
                    tv_fs.setText("发送");
                    mProgressHUD.dismiss();
                    showMsgDialog(FindPsdActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                // The dialog shows the exception's toString(), which includes the exception class
                // name.
                showMsgDialog(FindPsdActivity.this, arg0.toString());
                tv_fs.setClickable(true);
                tv_fs.setEnabled(true);
            }
        });
    }

    private void doFindPWD() {
        // The HUD is dismissed first in both callbacks, before the outcome is checked.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5448",
                "https://fund.example/miapp/app00041700.A1004/gateway");
        JSONObject ybmsg = new JSONObject();
        try {
            ybmsg.put("accname", et_name.getText().toString().trim());
            // The trimmed password is turned into bytes with the platform default charset,
            // Base64-encoded and then encrypted; for example, "123456" becomes "MTIzNDU2" plus the
            // trailing newline that Base64.DEFAULT adds, and that string is what aes.encrypt
            // receives.
            ybmsg.put("npassword", BaseApp.getInstance().aes.encrypt(Base64.encodeToString(et_xmm.getText().toString().trim().getBytes(), Base64.DEFAULT)));
            ybmsg.put("certinum", BaseApp.getInstance().aes.encrypt(et_zjhm.getText().toString().trim()));
            // The SMS code and the name are sent as typed, without encryption.
            ybmsg.put("mescode", et_yzm.getText().toString().trim());
            ybmsg.put("relphone", BaseApp.getInstance().aes.encrypt(et_ywmm.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", ybmsg.toString().trim());
        // The encrypted phone is sent twice: as relphone inside the JSON and as a separate tel
        // body field.
        params.addBodyParameter("tel", BaseApp.getInstance().aes.encrypt(et_ywmm.getText().toString().trim()));
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                dialogdismiss();
                Gson gson = new GsonBuilder().create();
                // The whole response is mapped onto CommenBean, and its recode and msg are read
                // inside the Runnable below.
                commenBean = gson.fromJson(result, new TypeToken<CommenBean>() {
                }.getType());

                // The result check and the toast or dialog it triggers are posted through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the screen closes straight away, without calling setResult,
                        // unlike the back-button path.
                        if (commenBean.getRecode().equals("000000")) {
                            ToastUtils.show(FindPsdActivity.this, "密码找回成功！", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(FindPsdActivity.this, commenBean.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures show a fixed message here, rather than the exception
                        // text that getMsgCheckidRequest shows.
                        showMsgDialog(FindPsdActivity.this, "请求错误！");
                    }
                });
            }
        });
    }
}
