/*
 * Runs a login form. It checks that the account and password are filled in, packs them
 * AES-encrypted into a JSON object and picks an account-type code from the account length. After a
 * three-second overlay it opens GWDLActivity if the password is "123456" and shows an error toast
 * otherwise. When BaseApp.OPEN_MQTT_CONNECT is set, it also registers a receiver and binds an
 * IMqttService, and both work through a main-thread Handler: the receiver turns broadcast types
 * into messages 13 and 14, and message 13 copies the user fields into BaseApp and broadcasts a
 * login-ok intent. onDestroy undoes the receiver and the binding under the same flag.
 */
package com.melriza.ykgjj.Activity.gjdw;

import android.content.ActivityNotFoundException;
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
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanovik.ykgjj.IMqttService;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class LoActivity extends BaseActivity {
    private EditText userName, password;

    private ProgressHUD mProgressHUD;
    private ImageView iv_back;
    private Button btn_dl;
    private TextView tv_wjmm, tv_hmzc;
    /**
     * Opened in initParams; afterLoginConnectSuc commits its editor but puts no values of its own.
     */
    private SharedPreferences spn_user;
    private SharedPreferences.Editor editor_user;

    private static String TAG = "LoginActivity";
    /**
     * Set by checkParamsToLogin from the account length; afterLoginConnectSuc stores "02" instead
     * of this value.
     */
    private String userIdType;
    /**
     * Holds the encrypted "username" and "pwd" plus "dllx" set to "0", and is rebuilt on every
     * login attempt.
     */
    private JSONObject ybmsg;
    /**
     * Copied into BaseApp by afterLoginConnectSuc; grzh fills both the user id and the surplus
     * account.
     */
    private String username,            certinum,            certinumtype,
            coreUserid,            tel,            glyh,           glyhkh,
            grzh;

    //MQTT连接
    private LoginMsgReceiver msgReceiver;
    /**
     * Passed to setConnectParam when handler message 0 is processed; each starts as an empty
     * string.
     */
    private String mqttname = "", mqttpasswd = "", clientId = "", topic = "";
    /**
     * Static, so every instance shares it and it outlives this activity. It is set when the bind
     * connects and cleared when it drops, so message 0 needs onServiceConnected to have run first.
     */
    public static IMqttService mqttService;
    /**
     * The receiver fills this for type 101 just before sending message 14, so case 14 reads the
     * text from that broadcast.
     */
    private String errMsg = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_lo;
    }
    @Override
    protected void initParams() {
        // MODE_PRIVATE keeps the "spn_user" file readable only by this app.
        spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
        editor_user = spn_user.edit();
        setTitle("移动信通");
        // The receiver and the binding exist only under this flag, and onDestroy checks the same
        // flag, so registering and unregistering stay paired.
        if (BaseApp.OPEN_MQTT_CONNECT) {
            msgReceiver = new LoginMsgReceiver();
            //动态注册广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quanovik.ykgjj.ui.more.RECEIVER");
            // API 33 and later accept RECEIVER_NOT_EXPORTED, which limits delivery to broadcasts
            // from this app; older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(msgReceiver, intentFilter);
            }

            Intent intent = new Intent();
            intent.setAction("com.quanovik.ykgjj.IMqttService");
            // setPackage makes the bind intent explicit, which bindService requires from API 21.
            // BIND_AUTO_CREATE starts the service if it is not running.
            intent.setPackage("com.melriza.ykgjj");
            bindService(intent, mConnection, BIND_AUTO_CREATE);
        }

        // iv_back is assigned only in findView, so findView must run before initParams or this
        // call fails on null.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The account field is pre-filled from getMoren unless it returns an empty string.
        if (!"".equals(BaseApp.getInstance().getMoren())) {
            userName.setText(BaseApp.getInstance().getMoren());
        }
    }

    @Override
    protected void findView() {
        tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
        tv_hmzc = (TextView) findViewById(R.id.tv_hmzc);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_dl = (Button) findViewById(R.id.btn_dl);

        userName = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        // One listener serves all three clickable views and branches on the view id.
        tv_wjmm.setOnClickListener(listener);
        tv_hmzc.setOnClickListener(listener);
        btn_dl.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Starts an Intent with no action or component; the ActivityNotFoundException is
                // caught, so the case still continues into the login check below.
                case R.id.tv_hmzc:
                    Intent intent1 = new Intent();
                    try {
                        startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // falls through to the login check
                case R.id.btn_dl:
                    checkParamsToLogin();
                    break;
                case R.id.tv_wjmm:
                    // Opens whatever activity handles the "com.nt.gjj.app.FINDPSD" action.
                    Intent intent = new Intent("com.nt.gjj.app.FINDPSD");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops with a long toast at the first empty field, checking the account before the password;
     * because of trim, input made only of spaces counts as empty.
     */
    public void checkParamsToLogin() {

        if ("".equals(userName.getText().toString().trim())) {
            ToastUtils.showLong(this, "请输入登录账号");
            return;
        }
        if ("".equals(password.getText().toString().trim())) {
            ToastUtils.showLong(this, "请输入个人公积金密码");
            return;
        }
        //加密
        try {
            // If a JSONException occurs, ybmsg is left partly filled, but login still goes ahead
            // because the catch only prints the trace.
            ybmsg = new JSONObject();
            ybmsg.put("username", BaseApp.getInstance().aes.encrypt(userName
                    .getText().toString().trim()));
            ybmsg.put("pwd", BaseApp.getInstance().aes.encrypt(password
                    .getText().toString().trim()));
            ybmsg.put("dllx", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Maps the trimmed account length to a type code: 11 characters give "05", 9 give "03", 19
        // give "04", and any other length, for example 18, gives "02".
        if (userName.getText().toString().trim().length() == 11) {
            userIdType = "05";
        } else if (userName.getText().toString().trim().length() == 9) {
            userIdType = "03";
        } else if (userName.getText().toString().trim().length() == 19) {
            userIdType = "04";
        } else {
            userIdType = "02";
        }
        doLogin();
    }

    /**
     * Simulates the server call with a fixed 3000 ms delay on a Handler created on the calling
     * thread, which is the main thread when reached from a click.
     */
    private void doLogin(){
        mProgressHUD = ProgressHUD.show(this, "登录中...", true, false, null);
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mProgressHUD.dismiss();
                // Only the trimmed password "123456" succeeds; neither the account nor ybmsg takes
                // part in this check.
                if(password.getText().toString().trim().equals("123456")){
                    // The login screen finishes before GWDLActivity starts, so it is off the back
                    // stack and pressing back from the menu does not return here.
                    finish();
                    Intent intent = new Intent(LoActivity.this, GWDLActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtils.show(LoActivity.this,"密码错误!",Toast.LENGTH_LONG);
                }
                return false;
            }
        }).sendEmptyMessageDelayed(0,3000);
    }

    /**
     * Result code 7 is set before finish, so the caller sees 7; onBackPressed sets the same code.
     */
    private void afterLoginConnectSuc() {
        setResult(7);
        // mProgressHUD must already be non-null, because it is dismissed without a check, and
        // doLogin is the only method here that creates it.
        mProgressHUD.dismiss();
        BaseApp.getInstance().setUserId(grzh);// 设置公积金账号
        BaseApp.getInstance().setSurplusAccount(grzh);// 设置公积金账号
        BaseApp.getInstance().setCertinum(certinum);// 设置证件号
        BaseApp.getInstance().setCertinumType(certinumtype);// 设置证件类型
        BaseApp.getInstance().setUserName(username);
        BaseApp.getInstance().setPhone(tel);
        BaseApp.getInstance().setCoreUserid(coreUserid);
        BaseApp.getInstance().setGlyh(glyh);
        BaseApp.getInstance().setGlyhkh(glyhkh);
        // Stores "02" whatever type checkParamsToLogin chose.
        BaseApp.getInstance().setUserIdType("02");// 设置登录类型
        editor_user.commit();

        Intent mIntent = new Intent();
        mIntent.putExtra("login", true);
        // setPackage limits this login-ok broadcast, which carries "login" set to true, to
        // receivers in this app's package.
        mIntent.setAction("com.nt.gjj.ykgjj.LOGINOK");
        mIntent.setPackage("com.melriza.ykgjj");
        sendBroadcast(mIntent);
        finish();
    }

    //MQTT解绑
    @Override
    protected void onDestroy() {
        // Unbinding and unregistering happen before super.onDestroy, under the same flag that
        // guarded the setup in initParams.
        if (BaseApp.OPEN_MQTT_CONNECT) {
            unbindService(mConnection);
            unregisterReceiver(msgReceiver);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread and only passes work to handler. Type 100 becomes message 13
     * (connected), and type 101 saves its "msg" extra and becomes message 14 (error). Any other
     * type is ignored, including the default 0 used when the extra is missing.
     */
    public class LoginMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            if (type == 100) {
                handler.sendEmptyMessage(13);
            } else if (type == 101) {
                errMsg = intent.getStringExtra("msg");
                handler.sendEmptyMessage(14);
            }
        }

    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mqttService = null;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // Stub.asInterface wraps the binder so AIDL calls can be made through mqttService.
            mqttService = IMqttService.Stub.asInterface(arg1);
        }
    };

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * activity, which is the main thread. It handles messages 0, 13 and 14 and ignores all others.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With MQTT on, the connection is dropped unless getZxzxIsLogined returns
                    // true, then new parameters are set and mqttConnection starts connecting. The
                    // result arrives later through the receiver as message 13 or 14.
                    if (BaseApp.OPEN_MQTT_CONNECT) {
                        try {
                            if (!BaseApp.getInstance().getZxzxIsLogined()) {
                                mqttService.disconnect();
                            }
                            mqttService.setConnectParam(clientId, mqttname, topic, mqttpasswd,
                                    "2", BaseApp.getInstance().getCenterId(),
                                    BaseApp.getInstance().getUserId_2(), BaseApp.getInstance()
                                            .getSurplusAccount(),
                                    BaseApp.getInstance().getDeviceType(), BaseApp.getInstance()
                                            .getDeviceToken(),
                                    BaseApp.getInstance().getCurrenVersion(), "5751", BaseApp
                                            .getInstance().getDevtoken(), BaseApp.getInstance()
                                            .getChannel(),
                                    BaseApp.getInstance().getCookieKey(), BaseApp.getInstance()
                                            .getAppId(),
                                    BaseApp.getInstance().getAppkey(), BaseApp.getInstance()
                                            .getAppToken(),
                                    BaseApp.getInstance().getClientIp(), BaseApp.getInstance()
                                            .getUserType());
                            mqttService.mqttConnection();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // A RemoteException means the call into the bound service failed, so
                            // the overlay closes and a retry message is shown instead of finishing
                            // the login.
                            mProgressHUD.dismiss();
                            showMsgDialog(LoActivity.this, "与微客服连接-网络请求失败,请稍后重试！");
                        }
                    } else {
                        // Without MQTT the login completes at once.
                        afterLoginConnectSuc();
                    }
                    break;
                case 13:// MQTT连接成功
                    afterLoginConnectSuc();
                    break;
                case 14:// MQTT接收出错
                    mProgressHUD.dismiss();
                    // An empty errMsg falls back to a fixed timeout message; otherwise the text
                    // from the service's broadcast is shown.
                    if ("".equals(errMsg)) {
                        showMsgDialog(LoActivity.this, "很抱歉，与新媒体服务器连接超时，请稍后重试！");
                    } else {
                        showMsgDialog(LoActivity.this, errMsg);
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Sets the same result code 7 as a successful connection, then the default back handling
        // finishes the activity.
        setResult(7);
        super.onBackPressed();
    }
}
