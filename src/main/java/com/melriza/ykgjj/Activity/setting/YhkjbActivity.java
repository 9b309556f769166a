/*
 * Lets the user unbind the bank card from their housing-fund account, in two steps run against the
 * server. The screen first fills from values cached in BaseApp, then overwrites the bank and card
 * number with the results of a bound-card query. Tapping tv_fs sends name, ID number and phone to
 * request an SMS code. Tapping btn_bd checks that the code and password were entered and sends
 * both, encrypted, with the account and phone. Each request runs on a worker thread and stores its
 * reply in zdyRequest or yzmRequest. The worker then posts message 0 or 3 to the handler, which
 * reads that field on the UI thread. A successful unbind clears the cached card, sends a broadcast
 * and closes the screen from its dialog.
 */
package com.melriza.ykgjj.Activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.MyDialog1;
import com.melriza.ykgjj.Common.Util.TimeCountTv;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YhkjbActivity extends BaseActivity {
    private static String TAG = "FindPsdActivity";
    private TextView tv_grzh, tv_name, tv_zjlx, tv_zjhm, tv_khyh;
    private EditText et_yhkh, et_ylsjh, et_yzm, et_gjjmm;
    private TextView tv_fs;
    private Button btn_bd;
    private ProgressHUD mProgressHUD;
    private TimeCountTv timer;
    /**
     * ybmsg is the request body shared by both buttons: each click builds a new one before
     * starting the thread that reads it. zdyRequest and yzmRequest hand each worker thread's reply
     * to the handler.
     */
    private JSONObject ybmsg,zdyRequest = null,yzmRequest = null;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(false);
        setTitle("银行卡解绑");
        tv_grzh.setText(BaseApp.getInstance().getSurplusAccount());
        tv_name.setText(BaseApp.getInstance().getUserName());
        tv_zjlx.setText(getCertinumType());
        tv_zjhm.setText(BaseApp.getInstance().getCertinum());
        tv_khyh.setText(BaseApp.getInstance().getGlyh());
        // The cached bank and card are shown at once; the query callback below may replace them.
        et_yhkh.setText(BaseApp.getInstance().getGlyhkh());
        // The bound bank and card as the account query (A2020) gives them.
        netapi.BdxxCx(new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                YhkbdcxBean card = gson.fromJson(json, YhkbdcxBean.class);
                // The recode test is part of the loop condition, so a non-success reply leaves the
                // cached values; entries are matched by name, and any other names are ignored.
                for (int i = 0; "000000".equals(card.getRecode()) && i < card.getResult().size(); i++) {
                    if ("bankname".equals(card.getResult().get(i).getName())) {
                        tv_khyh.setText(card.getResult().get(i).getInfo());
                    } else if ("bankaccnum".equals(card.getResult().get(i).getName())) {
                        et_yhkh.setText(card.getResult().get(i).getInfo());
                    }
                }
            }
        });
        et_ylsjh.setText(BaseApp.getInstance().getPhone());
        // Card number and phone are display-only; the unbind request takes the phone from BaseApp,
        // not from this field.
        et_yhkh.setEnabled(false);
        et_ylsjh.setEnabled(false);
        btn_bd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked, the SMS code first; a missing password
                // is reported only once a code has been typed.
                if ("".equals(et_yzm.getText().toString().trim()))
                {
                    ToastUtils.showLong(YhkjbActivity.this,"请输入短信验证码");
                } else if("".equals(et_gjjmm.getText().toString().trim())){
                    ToastUtils.showLong(YhkjbActivity.this,"请输入个人公积金密码");
                }else {
                    try {
                        ybmsg = new JSONObject();
                        ybmsg.put("coreUserid", BaseApp.getInstance().getCoreUserid());
                        ybmsg.put("grzh", BaseApp.getInstance().getSurplusAccount());
                        ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                        ybmsg.put("bdlx", "0");
                        // Password and SMS code go through the app's aes cipher before being sent;
                        // the other fields go as plain text.
                        ybmsg.put("mima", BaseApp.getInstance().aes.encrypt(et_gjjmm.getText().toString().trim()));
                        ybmsg.put("yzm", BaseApp.getInstance().aes.encrypt(et_yzm.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The progress HUD is dismissed by the handler once the reply has been read.
                    mProgressHUD = ProgressHUD.show(YhkjbActivity.this, "请稍候...", true, false, null);
                    // getZdyRequest returns its reply directly, so it is called on a new thread,
                    // and the result crosses back to the UI thread through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> bodys = new HashMap<>();
                            bodys.put("ybmapMessage", ybmsg.toString().trim());
                            zdyRequest = netapi.getZdyRequest(bodys, "7012", "https://portal.housing-fund.example/miapp/A1902/gateway");
                            Message msg = new Message();
                            // what 0 selects the unbind branch of the handler.
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
        tv_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SMS code request carries the name, ID number and phone in plain text.
                    ybmsg = new JSONObject();
                    ybmsg.put("xingming", BaseApp.getInstance().getUserName());
                    ybmsg.put("zjhm", BaseApp.getInstance().getCertinum());
                    ybmsg.put("sjhm", BaseApp.getInstance().getPhone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mProgressHUD = ProgressHUD.show(YhkjbActivity.this, "请稍候...", true, false, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> bodys = new HashMap<>();
                        bodys.put("ybmapMessage", ybmsg.toString().trim());
                        yzmRequest = netapi.getZdyRequest(bodys, "5088", "https://portal.housing-fund.example/miapp/A3401/gateway");
                        Message msg = new Message();
                        // what 3 selects the SMS-code branch of the handler.
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both values start empty, so a reply without a recode key falls to the failure branch
            // and shows messg, which is empty if "msg" is missing too.
            String recode = "", messg = "";
            switch (msg.what){
                case 0:
                    try {
                        if (zdyRequest != null){
                            if (zdyRequest.has("recode")) {
                                recode = zdyRequest.getString("recode");
                            }
                            if (zdyRequest.has("msg")) {
                                messg = zdyRequest.getString("msg");
                            }
                            // On success the cached bank name and card number in BaseApp are
                            // cleared before the result is announced.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                BaseApp.getInstance().setGlyhkh("");
                                BaseApp.getInstance().setGlyh("");
                                Intent intent = new Intent();
                                intent.putExtra("login",true);
                                // The broadcast carries login=true under this action for receivers
                                // elsewhere in the app.
                                intent.setAction("com.nt.gjj.ykgjj.LOGINOK");
                                sendBroadcast(intent);
                                // This dialog cannot be cancelled, and its OK button finishes the
                                // activity.
                                showMsgDialog1(YhkjbActivity.this,"银行卡解绑成功!");
                            }else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YhkjbActivity.this, messg);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YhkjbActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        if (yzmRequest != null){
                            if (yzmRequest.has("recode")) {
                                recode = yzmRequest.getString("recode");
                            }
                            if (yzmRequest.has("msg")) {
                                messg = yzmRequest.getString("msg");
                            }
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                // A successful code request starts a 60000 ms countdown with 1000
                                // ms ticks on tv_fs.
                                timer = new TimeCountTv(YhkjbActivity.this, 60000, 1000, tv_fs, "1");
                                timer.start();
                            }else {
                                mProgressHUD.dismiss();
                                showMsgDialog(YhkjbActivity.this, messg);
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(YhkjbActivity.this, "返回数据为空！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_yhkjb;
    }

    @Override
    protected void findView() {
        tv_grzh = (TextView) findViewById(R.id.tv_grzh);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zjlx = (TextView) findViewById(R.id.tv_zjlx);
        tv_zjhm = (TextView) findViewById(R.id.tv_zjhm);
        tv_khyh = (TextView) findViewById(R.id.tv_khyh);
        et_yhkh = (EditText) findViewById(R.id.et_yhkh);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        tv_fs = (TextView) findViewById(R.id.tv_fs);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_gjjmm = (EditText) findViewById(R.id.et_gjjmm);
        btn_bd = (Button) findViewById(R.id.btn_bd);
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is set before super.onBackPressed so the calling screen receives it when
        // this one closes.
        setResult(10);
        super.onBackPressed();
    }
    protected MyDialog1 dialog;
    /**
     * Builds a "提示" dialog that cannot be dismissed by touching outside it or by the back key, so
     * the user must press 确定; that press both dismisses it and finishes the activity.
     */
    protected void showMsgDialog1(Activity activity, String msg) {
        dialog = new MyDialog1(activity);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }
}
