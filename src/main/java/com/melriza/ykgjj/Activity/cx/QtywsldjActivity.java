/*
 * Runs a face-verification flow and, once it passes, fetches and lists the user's housing fund
 * password records. initParams encrypts the stored certificate number, gets a bizCode from the
 * verify SDK and calls the gateway on a worker thread. Results come back through handler messages:
 * 1 checks the init response, 9 launches the SDK, and 3 checks the certify result and calls getPWD
 * on a pass. The certify result is queried from the SDK callback, from onNewIntent, or from
 * onResume via waitForResult. zdyRequest, bizNo, bizCode and certifyUrl carry state between these
 * steps.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Adapter.GjjmmcxAdapter;
import com.melriza.ykgjj.Bean.CxmmBean;
import com.melriza.ykgjj.Bean.ZmBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.Base64Decoder;
import com.melriza.ykgjj.Common.Util.LogUtils;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class QtywsldjActivity extends BaseActivity {
    private static final String TAG = "QtywsldjActivity";
    private ListView listview_common;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金密码查询");
        // Reuses the activity's HUD if one exists, otherwise creates it; getPWD and
        // queryCertifyResult use the same pattern.
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        } else {
            mprogressHUD.setMessage("请稍候...");
            mprogressHUD.show();
        }
        // The SDK lookup and network call run off the main thread, and the response goes back only
        // through the handler, so UI work stays in handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                // The certificate number is encrypted with the app-wide aes helper before it is
                // sent as bodyCardNumber.
                map.put("bodyCardNumber", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()));
                // Kept in a field because message 1 and message 9 both branch on it later.
                bizCode = ServiceFactory.build().getBizCode(QtywsldjActivity.this);
                map.put("bizCode", bizCode);
                // zdyRequest must be assigned before message 1 is sent, because case 1 reads it as
                // soon as the message arrives.
                zdyRequest = netapi.getZdyRequest(map, "5432", "https://fund.example/miapp/app00041700.A1008/gateway");
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void findView() {
        listview_common = (ListView) findViewById(R.id.listview_common);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qtywsldj;
    }

    private Button cx;
    private CxmmBean cxmmBean;
    private TitleSpinnerLayout spinner_ywsldj;
    private String ywsldj;
    private LinearLayout ll;
    private ZmBean zmBean;

    private void getPWD() {
        if (mprogressHUD == null) {
            mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        } else {
            mprogressHUD.setMessage("请稍候...");
            mprogressHUD.show();
        }
        // Reached only from message 3, after the certify result reports a pass.
        netapi.GJJMCX(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                dialogdismiss();
                // Errors are sorted by a substring of the exception's toString; any other error
                // only dismisses the HUD and shows no toast.
                if (e.toString().contains("ConnectException")) {
                    ToastUtils.showShort(QtywsldjActivity.this, "请检查网络设置!");
                } else if (e.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(QtywsldjActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String s) {
                dialogdismiss();
                Gson gson = new GsonBuilder().create();
                cxmmBean = gson.fromJson(s, new TypeToken<CxmmBean>() {
                }.getType());
                // Only recode "000000" fills the list; any other recode shows the server's msg as
                // a toast.
                if (cxmmBean.getRecode().equals("000000")) {
                    for (int i = 0; i < cxmmBean.getResult().size(); i++) {
                        String title = cxmmBean.getResult().get(i).getTitle();
                        String info = cxmmBean.getResult().get(i).getInfo();
                        // Entries named "pwd" have their info replaced by its Base64-decoded form
                        // before the adapter is built, so the list shows the decoded value.
                        if (cxmmBean.getResult().get(i).getName().equals("pwd")) {
                            cxmmBean.getResult().get(i).setInfo(Base64Decoder.decode(info));
                        }
                    }
                    listview_common.setAdapter(new GjjmmcxAdapter(QtywsldjActivity.this, cxmmBean.getResult()));
                } else {
                    ToastUtils.showToast(QtywsldjActivity.this, cxmmBean.getMsg());
                }
                super.onSuccess(s);
            }
        });
    }

    String meta = "";
    /**
     * Holds the latest gateway response. Worker threads write it and handler cases 1 and 3 read
     * it, and each new request overwrites it.
     */
    private org.json.JSONObject zdyRequest = null;
    String bizNo = "";
    String bizCode = "";
    String certifyUrl = "";
    /**
     * Set when the SDK reports a start for FACE_ALIPAY_SDK, so onResume queries the result after
     * the user returns. It is cleared before each query so the query runs once.
     */
    private boolean waitForResult = false;
    /**
     * Created with the default looper of the thread that builds the activity, which is the main
     * thread, so every case may touch the UI.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialogdismiss();
                    try {
                        // A null response shows an empty-data dialog, a response without recode
                        // shows __errmsg, "000000" goes on, and any other recode shows msg.
                        if (zdyRequest != null) {
                            if (zdyRequest.has("recode")) {
                                String recode = zdyRequest.getString("recode");
                                String errmsg = "";
                                if (zdyRequest.has("msg")) {
                                    errmsg = zdyRequest.getString("msg");
                                }
                                if (recode.equals("000000")) {
                                    bizNo = zdyRequest.getString("bizNo");
                                    certifyUrl = zdyRequest.getString("certifyUrl");
                                    // Only bizCode FACE_ALIPAY_SDK asks for consent first, and the
                                    // dialog's agree button sends 9; any other bizCode sends 9 at
                                    // once.
                                    if ("FACE_ALIPAY_SDK".equals(bizCode)) {
                                        showTsDialog("提示", "应用即将打开支付宝使用刷脸功能。点击同意确认使用，点击取消您将无法使用本功能。", "alipay");
                                    } else {
                                        handler.sendEmptyMessage(9);
                                    }
                                } else {
                                    showMsgDialog(QtywsldjActivity.this, errmsg);
                                }
                            } else {
                                // org.json getString throws JSONException when __errmsg is absent;
                                // the catch below only prints it.
                                showMsgDialog(QtywsldjActivity.this, zdyRequest.getString("__errmsg"));
                            }
                        } else {
                            showMsgDialog(QtywsldjActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Cleared here as well so a later onResume cannot repeat the query.
                    waitForResult = false;
                    dialogdismiss();
                    try {
                        if (zdyRequest == null) {
                            showMsgDialog(QtywsldjActivity.this, "返回数据为空！");
                        } else if (zdyRequest.has("recode")) {
                            String recode = zdyRequest.getString("recode");
                            String errmsg = "";
                            if (zdyRequest.has("failed_reason")) {
                                errmsg = zdyRequest.getString("failed_reason");
                            }
                            if (recode.equals("000000")) {
                                // passed is compared as a string: "false" shows a failure, and any
                                // other value calls getPWD. For example, recode "000000" with
                                // passed "true" loads the password list.
                                if ("false".equals(zdyRequest.getString("passed"))) {
                                    // A failed_reason of "nothing" gives a generic face-failure
                                    // toast, and any other reason is shown as it is; the branches
                                    // below follow the same rule.
                                    if (errmsg.equals("nothing")) {
                                        Toast.makeText(QtywsldjActivity.this, "人脸认证失败", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(QtywsldjActivity.this, errmsg, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    getPWD();
                                }
                            } else if (recode.equals("299998") || recode.equals("100002")) {
                                if (errmsg.equals("nothing")) {
                                    Toast.makeText(QtywsldjActivity.this, "人脸认证失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(QtywsldjActivity.this, errmsg, Toast.LENGTH_LONG).show();
                                }
                                Intent intent = new Intent(QtywsldjActivity.this, LoginActivity.class);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.bottom_to_top, 0);
                            } else {
                                if (errmsg.equals("nothing")) {
                                    Toast.makeText(QtywsldjActivity.this, "人脸认证失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(QtywsldjActivity.this, errmsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // optString gives an empty string instead of throwing when __errmsg is
                            // missing.
                            Toast.makeText(QtywsldjActivity.this, zdyRequest.optString("__errmsg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // Uses fastjson's JSONObject for the SDK call. bizCode, certifyUrl (as url)
                    // and bizNo (as certifyId) all come from the message 1 response.
                    JSONObject object = new JSONObject();
                    LogUtils.e("bizCode===" + bizCode);
                    object.put("bizCode", bizCode);//根据bizCode请求不同的业务模式
                    object.put("url", certifyUrl);
                    object.put("certifyId", bizNo);
                    // Sets the app-wide face-flow marker to "2" before the SDK starts.
                    BaseApp.getInstance().setWrFromtoFace("2");
                    ServiceFactory.build().startService(QtywsldjActivity.this, object, new ICallback() {
                        @Override
                        public void onResponse(Map<String, String> msg) {
                            if (msg.containsKey("resultStatus")) {
                                String resultStatus = msg.get("resultStatus");
                                LogUtils.e("resultStatus===" + resultStatus);
                                // Status 9000 or 9001 counts as a start. For FACE_ALIPAY_SDK the
                                // result is queried later in onResume; otherwise it is queried now
                                // with an empty but non-null Intent, so queryCertifyResult does
                                // not return early.
                                if ("9000".equals(resultStatus) || "9001".equals(resultStatus)) {
                                    if ("FACE_ALIPAY_SDK".equals(bizCode)) {//如果是alipay刷脸，就打开操作完跳回本页后刷新数据
                                        waitForResult = true;
                                    } else {
                                        queryCertifyResult(new Intent());
                                    }
                                } else {
                                    // 6002 and 4000 get their own dialogs, and any other status
                                    // gets a generic face-failure toast.
                                    if ("6002".equals(resultStatus)) {
                                        showMsgDialog(QtywsldjActivity.this, "网络异常！");
                                    } else if ("4000".equals(resultStatus)) {
                                        showMsgDialog(QtywsldjActivity.this, "系统异常！");
                                    } else {
                                        ToastUtils.showLong(QtywsldjActivity.this, "人脸认证失败");
                                    }
                                }
                            } else {
                                showMsgDialog(QtywsldjActivity.this, "端外刷脸认证初始化失败！");
                            }
                        }
                    });
                    break;
            }
            // Returning false means the Handler's own handleMessage also runs after this callback.
            return false;
        }
    });

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onNewIntent======");
        String data = null;
        // Only an intent whose "data" extra equals "2" triggers the query; without the extra, data
        // stays null and nothing happens.
        if (intent != null && intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
        }
        if ("2".equals(data)) {
            queryCertifyResult(intent);
        }
    }

    /**
     * 查询人脸核身结果
     */
    protected void queryCertifyResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // Does nothing while bizNo is empty, that is, before case 1 has stored one from a "000000"
        // response.
        if (!"".equals(bizNo)) {
            waitForResult = false;
            if (mprogressHUD == null) {
                mprogressHUD = ProgressHUD.show(QtywsldjActivity.this, "请稍候...", true, false, null);
            } else {
                mprogressHUD.setMessage("请稍候...");
                mprogressHUD.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("bizNo", bizNo);
                    // Same handoff as the init request: the response goes into zdyRequest, then
                    // message 3 is handled on the main thread.
                    zdyRequest = netapi.getZdyRequest(map, "5432", "https://fund.example/miapp/app00041700.A1009/gateway");
                    handler.sendEmptyMessage(3);
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitForResult) {
            waitForResult = false;
            // queryCertifyResult only checks that its Intent is non-null, so the launching intent
            // serves as that argument.
            queryCertifyResult(getIntent());
        }
    }

    /**
     * SDK服务返回自定义弹框提示框View
     */
    protected void showTsDialog(String title, String des, String type) {
        // Agree dismisses the dialog and sends message 9 to start the SDK; cancel only dismisses,
        // and the flow stops there.
        final MyDialog dialog = new MyDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(des);
        dialog.setYesOnclickListener("同意", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                handler.sendEmptyMessage(9);
            }
        });
        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
