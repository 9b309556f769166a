/*
 * Lets the user change the bank account that loan repayments are deducted from, then submits the
 * change. initParams reads loan details from the intent JSON, fills two read-only rows, sets up a
 * yes/no joint-card spinner and a bank spinner, asks the server for the bank list, and wires the
 * submit button. Picking "是" runs a check request whose success fills and locks the account and
 * bank, while "否" lets the user pick a bank and type an account. The listeners, network callbacks
 * and postData all read and write the same fields: strLmkdk, khyh, yhs and singleYinhangBean.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.Bean.JaoyanBean;
import com.melriza.ykgjj.Bean.SingleYinhangBean;
import com.melriza.ykgjj.Bean.SucessCommenBean;
import com.melriza.ykgjj.Bean.YinhangBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Hkzhbg2Activity extends BaseActivity {

    private static final String TAG = "Hkzhbg2Activity";
    private EditText xhkzh;
    private Button btn_tj;
    /**
     * Labels for the bank spinner. Slot 0 holds the "请选择" placeholder when the full list is shown,
     * so spinner position p maps to singleYinhangBean index p - 1.
     */
    private String[] yhs;
    /**
     * Holds "" while no valid joint-card choice exists, "0" for no, and "1" once the check request
     * succeeds. postData sends it as "flag", and submit is blocked while it is "".
     */
    private String strLmkdk = "";
    /**
     * Bank code sent as "dedbankcode". It is cleared on every joint-card change and set either by
     * a bank pick or by a successful check.
     */
    private String khyh = "";
    private TextView jbyh_title;
    private TextView jbyh_info;
    private TextView ywtyhzh_title;
    private TextView ywtyhzh_info;
    private YinhangBean yinhangBean;
    /**
     * Replaced wholesale by httpYhlb's parsed list. Every spinner rebuild and code lookup reads
     * this field.
     */
    private List<SingleYinhangBean> singleYinhangBean = new ArrayList<>();
    private String jbyh = "";
    /**
     * Taken from the intent and sent unchanged as "qdwybs".
     */
    private String seqno;
    private Hqdkxx hqdkxx;
    private String json;
    /**
     * Filled from the "loancontrnum" entry of the intent JSON and sent encrypted by postData.
     */
    private String loancontrnum = "";
    private TitleSpinnerLayout spinner_lmkdk;
    private TitleSpinnerLayout spinner_yhlb;
    private LinearLayout ll_par;
    private SucessCommenBean sucessCommenBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_hkzhbg2;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("银行还款账号维护");
        seqno = getIntent().getStringExtra("seqno");
        json = getIntent().getStringExtra("json");
        // The intent must carry a "json" extra that parses to Hqdkxx, because the loop below calls
        // getResult() on the parsed value.
        hqdkxx = gson.fromJson(json, new TypeToken<Hqdkxx>() {
        }.getType());

        // Collects the entries whose format2 is "3", in list order. The same pass also picks out
        // the agent bank code and the contract number by entry name.
        List<Hqdkxx.ResultBean> result = new ArrayList<>();
        for (int i = 0; i < hqdkxx.getResult().size(); i++) {
            if (hqdkxx.getResult().get(i).getFormat2().equals("3")) {
                result.add(hqdkxx.getResult().get(i));
            }
            if (hqdkxx.getResult().get(i).getName().equals("agentbankcode")) {
                jbyh = hqdkxx.getResult().get(i).getInfo();
            } else if (hqdkxx.getResult().get(i).getName().equals("loancontrnum")) {
                loancontrnum = hqdkxx.getResult().get(i).getInfo();
            }
        }
        // The first two collected entries fill the two display rows, so the intent JSON must hold
        // at least two entries with format2 "3".
        jbyh_title.setText(result.get(0).getTitle());
        jbyh_info.setText(result.get(0).getInfo());
        ywtyhzh_title.setText(result.get(1).getTitle());
        ywtyhzh_info.setText(result.get(1).getInfo());
        spinner_lmkdk.setTitle("是否联名卡代扣");
        spinner_yhlb.setTitle(" 代扣银行");
        // Position 0 is the placeholder and clears the choice, position 1 ("是") starts the check
        // request, and position 2 ("否") sets strLmkdk to "0" and shows the full bank list.
        final String[] yesno = {"请选择", "是", "否"};
        spinner_lmkdk.setSpinnerAdapter(new TitleSpinnerAdapter(this, yesno));
        spinner_lmkdk.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any change of the joint-card choice re-enables and clears the account field and
                // the bank code, because the "是" path fills them from the server and locks them.
                xhkzh.setEnabled(true);
                xhkzh.setText("");
                khyh = "";
                if (i == 0) {
                    strLmkdk = "";
                    // This reads singleYinhangBean, which stays empty until httpYhlb
                    // succeeds.
                    yhs = new String[singleYinhangBean.size() + 1];
                    yhs[0] = "请选择";
                    for (int j = 0; j < singleYinhangBean.size(); j++) {
                        yhs[j + 1] = singleYinhangBean.get(j).getBankname();
                    }
                    spinner_yhlb.setSpinnerAdapter(new TitleSpinnerAdapter(Hkzhbg2Activity.this, yhs));

                    spinner_yhlb.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                return;
                            }
                            khyh = singleYinhangBean.get(i - 1).getBakcode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else if (i == 1) {
                    // strLmkdk is cleared here. It becomes "1" only if the check succeeds.
                    // Until the response arrives, the bank list is a single empty slot.
                    strLmkdk = "";
                    httpZhbgjy();
                    // The check runs asynchronously, so this empty array is assigned before its
                    // response. A successful response replaces it with its own one-slot array.
                    yhs = new String[1];
                } else {
                    // Rebuilds the full bank list with the placeholder first. For example, with
                    // two banks, yhs holds three labels and picking position 2 sets khyh to the
                    // code of the bank at index 1.
                    strLmkdk = "0";
                    yhs = new String[singleYinhangBean.size() + 1];
                    yhs[0] = "请选择";
                    for (int j = 0; j < singleYinhangBean.size(); j++) {
                        yhs[j + 1] = singleYinhangBean.get(j).getBankname();
                    }
                    spinner_yhlb.setSpinnerAdapter(new TitleSpinnerAdapter(Hkzhbg2Activity.this, yhs));

                    spinner_yhlb.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                return;
                            }
                            khyh = singleYinhangBean.get(i - 1).getBakcode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Requested after the listeners are attached. Until it succeeds, singleYinhangBean is
        // empty and both list rebuilds yield only the placeholder.
        httpYhlb();
                btn_tj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: joint-card choice, then bank, then account. The
                        // first one that fails shows its toast and stops the submit.
                        if (strLmkdk.equals("")) {
                            Toast.makeText(Hkzhbg2Activity.this, "请选择联名卡是否贷扣！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (khyh.equals("")) {
                            Toast.makeText(Hkzhbg2Activity.this, "请选择银行！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (xhkzh.getText().toString().trim().equals("")) {
                            Toast.makeText(Hkzhbg2Activity.this, "请输入新还款账号！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        postData();
                    }
                });
    }

    @Override
    protected void findView() {
        jbyh_title = (TextView) findViewById(R.id.jbyh_title);
        jbyh_info = (TextView) findViewById(R.id.jbyh_info);
        ywtyhzh_title = (TextView) findViewById(R.id.ywtyhzh_title);
        ywtyhzh_info = (TextView) findViewById(R.id.ywtyhzh_info);
        spinner_lmkdk = (TitleSpinnerLayout) findViewById(R.id.spinner_lmkdk);
        spinner_yhlb = (TitleSpinnerLayout) findViewById(R.id.spinner_yhlb);
        ll_par = (LinearLayout) findViewById(R.id.ll_par);
        xhkzh = (EditText) findViewById(R.id.xhkzh);
        btn_tj = (Button) findViewById(R.id.btn_tj);
    }

    private void httpYhlb() {
        // Shown as non-cancelable, and dismissed in every callback. onFinished dismisses it again
        // after success or error.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQYHLB(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures get a toast, matched by their class names
                // in throwable.toString(). Other errors just close the progress view.
                if (throwable.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(Hkzhbg2Activity.this, "请检查网络设置!");
                } else if (throwable.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(Hkzhbg2Activity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                yinhangBean = gson.fromJson(result, new TypeToken<YinhangBean>() {
                }.getType());
                // Only recode "000000" reveals ll_par and loads the banks. Any other code shows
                // the server message and leaves the list empty.
                if (yinhangBean.getRecode().equals("000000")) {
                    ll_par.setVisibility(View.VISIBLE);
                    // The bank list arrives as a JSON string inside actmp1 and is parsed a second
                    // time into SingleYinhangBean items.
                    singleYinhangBean = gson.fromJson(yinhangBean.getActmp1(),
                            new TypeToken<List<SingleYinhangBean>>() {
                            }.getType());
                    yhs = new String[singleYinhangBean.size() + 1];
                    yhs[0] = "请选择";
                    for (int i = 0; i < singleYinhangBean.size(); i++) {
                        yhs[i + 1] = singleYinhangBean.get(i).getBankname();
                    }
                    // A new listener is attached with the new adapter, so picks resolve against
                    // the list just parsed.
                    spinner_yhlb.setSpinnerAdapter(new TitleSpinnerAdapter(Hkzhbg2Activity.this, yhs));

                    spinner_yhlb.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                return;
                            }
                            khyh = singleYinhangBean.get(i - 1).getBakcode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    showMsgDialog(Hkzhbg2Activity.this, yinhangBean.getMsg());
                }
                super.onSuccess(result);
            }
        });
    }

    private void httpZhbgjy() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.ZHBGJY(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                mprogressHUD.dismiss();
                if (throwable.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(Hkzhbg2Activity.this, "请检查网络设置!");
                } else if (throwable.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(Hkzhbg2Activity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                JaoyanBean jaoyanBean = gson.fromJson(result, new TypeToken<JaoyanBean>() {
                }.getType());
                // Success sets strLmkdk to "1" and locks the account field with the server's
                // account number. Until the joint-card spinner changes again, the user cannot edit
                // the account or choose a bank.
                if (jaoyanBean.getRecode().equals("000000")) {
                    strLmkdk = "1";
                    yhs = new String[1];
                    xhkzh.setText(jaoyanBean.getDedbankaccnum());
                    xhkzh.setEnabled(false);
                    // The single slot gets the name of the bank whose code equals dedbankcode. If
                    // no code matches, the slot stays null.
                    for (int i = 0; i < singleYinhangBean.size(); i++) {
                        if (jaoyanBean.getDedbankcode().equals(singleYinhangBean.get(i).getBakcode())) {
                            yhs[0] = singleYinhangBean.get(i).getBankname();
                        }
                    }
                    // The bank code comes from the response directly, not from the spinner, so
                    // submit's bank check passes even when no name matched.
                    khyh = jaoyanBean.getDedbankcode();
                    spinner_yhlb.setSpinnerAdapter(new TitleSpinnerAdapter(Hkzhbg2Activity.this, yhs));
                    // The one-item spinner gets a listener that does nothing, so no selection can
                    // change khyh.
                    spinner_yhlb.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    // On a failed check the joint-card spinner moves to position 2 ("否") and
                    // strLmkdk becomes "0", so the user goes on with a manual bank choice.
                    showMsgDialog(Hkzhbg2Activity.this, jaoyanBean.getMsg());
                    spinner_lmkdk.setSelection(2);
                    strLmkdk = "0";
                }
                super.onSuccess(result);
            }
        });
    }

    private void postData() {
        // This progress view is closed in both callbacks by dialogdismiss.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5081",
                "https://portal.example/miapp/app00041700.A2015." + BaseApp.getInstance().getAppToken()
                + "/gateway");
        JSONObject jo = new JSONObject();
        try {
            // The fund account, the contract number and the new account are AES-encrypted through
            // BaseApp. The flag and the bank code go as plain text.
            jo.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            jo.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));
            // At this point strLmkdk is "0" or "1", because onClick blocks the empty value.
            jo.put("flag", strLmkdk);
            jo.put("ifacccard", "0");
            jo.put("dedbankcode", khyh);
            // The account is trimmed before encryption, and the empty check in the click handler
            // uses the trimmed text.
            jo.put("dedbankaccnum", BaseApp.getInstance().aes.encrypt(xhkzh.getText().toString().trim()));
            jo.put("qdwybs", seqno);
            jo.put("wsywlch", "608");
            jo.put("actmp2048", BaseApp.actmp2048);
            jo.put("wsdzdafl", "99");
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with the fields put
            // so far.
            e.printStackTrace();
        }
        // The whole JSON object travels as the single body field "ybmapMessage".
        params.addBodyParameter("ybmapMessage", jo.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                // The response uses the same recode/msg convention, and recode "000000" counts as
                // success.
                Gson gson = new GsonBuilder().create();
                sucessCommenBean = gson.fromJson(result, new TypeToken<SucessCommenBean>() {
                }.getType());
                if (sucessCommenBean.getRecode().equals("000000")) {
                    // Success shows a toast and closes the activity. Any other code shows the
                    // server message and keeps the form open for another try.
                    Hkzhbg2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(Hkzhbg2Activity.this, "信息变更成功！");
                            Hkzhbg2Activity.this.finish();
                        }
                    });
                } else {
                    Hkzhbg2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Hkzhbg2Activity.this.showMsgDialog(Hkzhbg2Activity.this,
                                    sucessCommenBean.getMsg());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors close the progress view and leave the form as it was, with no message of
                // their own.
                super.onError(throwable, b);
                dialogdismiss();
            }
        });
    }
}
