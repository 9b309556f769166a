/*
 * Runs a loan term-shortening screen. Loan details arrive as a JSON "result" extra and are copied
 * by field name into strings and row labels. The user enters a new term count and a reason. The
 * calculate button posts a trial request, and its reply fills the first-month repayment and
 * end-date views. Any edit to the term count clears those two views, so the user must run a fresh
 * calculation before submitting. Submit posts the change and closes the screen when the reply code
 * is "000000".
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.BghjsBean;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.Bean.SucessCommenBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Dksqbg2Activity extends BaseActivity {


    private static final String TAG = "Dksqbg2Activity";
    private Button btn_tj, bt_js;
    private TextView dkqx, sqcs, dksyqs, zxsqcs, pojcjs;
    private EditText bghdkqs, bgyy;

    private TextView dkqx_title, sqcs_title, dksyqs_title, pojcjs_title, zxsqcs_title;

    /**
     * These three default to empty so that a missing row still leaves a non-null string. An empty
     * remainterms, though, makes Double.parseDouble throw inside the click handlers.
     */
    private String loancontrnum = "";
    private String remainterms = "";
    private String basenum = "";
    /**
     * These stay null when the matching row is absent. minseq is parsed in both click handlers, so
     * a missing row throws there.
     */
    private String terms;
    private String loanterm;
    private String minseq;
    private String shttermcnt;
    private List<CllbnBean.FpdataPatBean> fpdataPatBean;

    private Hqdkxx hqdkxx;
    private SucessCommenBean sucessCommenBean;
    private BghjsBean bghjsBean;

    private TextView sqhsyhke, sqhdqrq;
    private String loanbal;
    /**
     * These hold the row titles of the minseq and terms rows, not their values.
     */
    private String strZxsqcs = "";
    private String strDksyqs = "";
    /**
     * The request sequence number passed in by the previous screen. postData sends it under the
     * key "qdwybs".
     */
    private String seqno;


    @Override
    protected int getLayout() {
        return R.layout.activity_dksqbg2;
    }

    @Override
    protected void findView() {
        btn_tj = findViewById(R.id.btn_tj);

        dkqx = findViewById(R.id.dkqx);
        sqcs = findViewById(R.id.sqcs);
        dksyqs = findViewById(R.id.dksyqs);
        zxsqcs = findViewById(R.id.zxsqcs);
        pojcjs = findViewById(R.id.pojcjs);
        bghdkqs = findViewById(R.id.bghdkqs);

        bgyy = findViewById(R.id.bgyy);

        dkqx_title = findViewById(R.id.dkqx_title);
        sqcs_title = findViewById(R.id.sqcs_title);
        dksyqs_title = findViewById(R.id.dksyqs_title);
        pojcjs_title = findViewById(R.id.pojcjs_title);
        zxsqcs_title = findViewById(R.id.zxsqcs_title);

        bt_js = findViewById(R.id.bt_js);
        sqhsyhke = findViewById(R.id.sqhsyhke);
        sqhdqrq = findViewById(R.id.sqhdqrq);
    }

    @Override
    protected void initParams() {
        setTitle("贷款缩期");
        showBackwardView(true);
        showForwardView(true);
        String result = getIntent().getStringExtra("result");
        hqdkxx = gson.fromJson(result, new TypeToken<Hqdkxx>() {
        }.getType());
        // Rows are matched by their name field. If a name repeats, the last row wins. Only the
        // basenum, shttermcnt, minseq, terms and loanterm rows also copy their title into a label
        // view, and any unrecognized names are ignored.
        for (int i = 0; i < hqdkxx.getResult().size(); i++) {
            String title = hqdkxx.getResult().get(i).getTitle();
            if (hqdkxx.getResult().get(i).getName().equals("loancontrnum")) {
                loancontrnum = hqdkxx.getResult().get(i).getInfo();
            } else if (hqdkxx.getResult().get(i).getName().equals("remainterms")) {
                remainterms = hqdkxx.getResult().get(i).getInfo();
            } else if (hqdkxx.getResult().get(i).getName().equals("basenum")) {
                basenum = hqdkxx.getResult().get(i).getInfo();
                pojcjs_title.setText(title);
            } else if (hqdkxx.getResult().get(i).getName().equals("shttermcnt")) {
                shttermcnt = hqdkxx.getResult().get(i).getInfo();
                sqcs_title.setText(title);
            } else if (hqdkxx.getResult().get(i).getName().equals("minseq")) {
                minseq = hqdkxx.getResult().get(i).getInfo();
                zxsqcs_title.setText(title);
                strZxsqcs = title;
            } else if (hqdkxx.getResult().get(i).getName().equals("terms")) {
                terms = hqdkxx.getResult().get(i).getInfo();
                dksyqs_title.setText(title);
                strDksyqs = title;
            } else if (hqdkxx.getResult().get(i).getName().equals("loanterm")) {
                loanterm = hqdkxx.getResult().get(i).getInfo();
                dkqx_title.setText(title);
            } else if (hqdkxx.getResult().get(i).getName().equals("loanbal")) {
                loanbal = hqdkxx.getResult().get(i).getInfo();
            }
        }

        // This arrives as a separate intent extra, not as one of the parsed rows.
        seqno = getIntent().getStringExtra("seqno");


        // The remaining-terms view shows remainterms, which is the upper bound in validation. The
        // parsed terms value is only kept in a field.
        dkqx.setText(loanterm);
        sqcs.setText(shttermcnt);
        dksyqs.setText(remainterms);
        zxsqcs.setText(minseq);
        pojcjs.setText(basenum);

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The blank check has to come before parsing, because Double.parseDouble throws on
                // empty text. Non-numeric text would still throw at the parse.
                if (bghdkqs.getText().toString().trim().equals("")) {
                    Toast.makeText(Dksqbg2Activity.this, "变更后贷款期数！", Toast.LENGTH_SHORT).show();
                    return;
                }

                Double bghdkqsInt = Double.parseDouble(bghdkqs.getText().toString());
                if (bghdkqs.getText().toString().equals("")) {
                    Toast.makeText(Dksqbg2Activity.this, "请输入贷款期数！", Toast.LENGTH_SHORT).show();
                } else if (bgyy.getText().toString().equals("")) {
                    Toast.makeText(Dksqbg2Activity.this, "请输入变更原因！", Toast.LENGTH_SHORT).show();
                } else if (bghdkqsInt >= Double.parseDouble(remainterms)) {
                    Toast.makeText(Dksqbg2Activity.this, "变更后贷款期数不能大于或等于贷款剩余期数！", Toast.LENGTH_SHORT).show();
                } else if (bghdkqsInt < Double.parseDouble(minseq)) {
                    Toast.makeText(Dksqbg2Activity.this, "变更后贷款期数不能小于最小缩期次数！", Toast.LENGTH_SHORT).show();
                } else if (sqhsyhke.getText().toString().trim().equals("")) {
                    Toast.makeText(Dksqbg2Activity.this, "请计算缩期后首月还款额和缩期后到期日期！", Toast.LENGTH_SHORT).show();
                } else if (sqhdqrq.getText().toString().trim().equals("")) {
                    Toast.makeText(Dksqbg2Activity.this, "请计算缩期后首月还款额和缩期后到期日期！", Toast.LENGTH_SHORT).show();
                } else {
                    postData();
                }
            }
        });


        // Runs the same bounds check as submit, but does not require a reason, since the trial
        // only needs the new term count.
        bt_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bghdkqs.getText().toString().trim().equals("")) {
                    Toast.makeText(Dksqbg2Activity.this, "变更后贷款期数！", Toast.LENGTH_SHORT).show();
                    return;
                }

                Double bghdkqsInt = Double.parseDouble(bghdkqs.getText().toString());
                if (bghdkqsInt >= Double.parseDouble(remainterms)) {
                    Toast.makeText(Dksqbg2Activity.this, "变更后贷款期数不能大于或等于贷款剩余期数！", Toast.LENGTH_SHORT).show();
                } else if (bghdkqsInt < Double.parseDouble(minseq)) {
                    Toast.makeText(Dksqbg2Activity.this, "变更后贷款期数不能小于最小缩期次数！", Toast.LENGTH_SHORT).show();
                } else {
                    jSyhke();
                }
            }
        });


        // Clearing both result views on every edit makes a trial result computed for an older term
        // count block submission rather than be submitted.
        bghdkqs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sqhsyhke.setText("");
                sqhdqrq.setText("");
            }
        });
    }

    /**
     * Posts the term-change request. Only the account number and contract number are encrypted
     * with the shared aes helper; every other field is sent as plain text.
     */
    private void postData() {
        // The progress dialog goes into the inherited field, and dialogdismiss closes it in both
        // the success and error callbacks.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null); //转圈!
        // The gateway path embeds the current app token. The submit path uses the A2017 segment,
        // while the trial calculation uses A2040.
        RequestParams params = netapi.getBaseRequestParams("5081", "https://gjj.example/miapp/app00041700.A2017." + BaseApp.getInstance().getAppToken() + "/gateway");
        JSONObject object = new JSONObject();
        try {
            object.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()));
            object.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));
            object.put("flag", "0");
            object.put("reason", bgyy.getText());
            // Under the key "remainterms" this sends the user's new term count, not the original
            // remaining terms read from the extra.
            object.put("remainterms", bghdkqs.getText().toString().trim());
            object.put("basenum", basenum);
            object.put("qdwybs", seqno);
            object.put("wsywlch", "610");
            object.put("actmp2048", BaseApp.actmp2048);
            object.put("wsdzdafl", "99");

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The whole JSON object travels as a single form field named "ybmapMessage".
        params.addBodyParameter("ybmapMessage", object.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();

                Gson gson = new GsonBuilder().create();
                sucessCommenBean = gson.fromJson(result, new TypeToken<SucessCommenBean>() {
                }.getType());
                // Only the code "000000" counts as success. Any other code shows the server's
                // message, and the screen stays open so the user can retry.
                if (sucessCommenBean.getRecode().equals("000000")) {
                    // The UI work is posted with runOnUiThread so the toast, finish and dialog
                    // calls run on the main thread whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(Dksqbg2Activity.this, "信息变更成功！");
                            finish();

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Dksqbg2Activity.this, sucessCommenBean.getMsg());
                        }
                    });
                }
            }

            // A network failure only dismisses the progress dialog here, and any further handling
            // is left to the base callback. The result views keep their current contents.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    /**
     * 试算缩期后金额
     */
    private void jSyhke() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null); //转圈!
        // Uses the same request builder and service code as postData, but posts to the A2040
        // calculation path.
        RequestParams params = netapi.getBaseRequestParams("5081", "https://gjj.example/miapp/app00041700.A2040." + BaseApp.getInstance().getAppToken() + "/gateway");
        JSONObject object = new JSONObject();
        try {
            object.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));
            object.put("remainterms", bghdkqs.getText().toString().trim());
            // If no loanbal row was parsed, this value is null, and JSONObject.put with a null
            // value leaves the key out of the message.
            object.put("loanbal", loanbal);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        params.addBodyParameter("ybmapMessage", object.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                Gson gson = new GsonBuilder().create();
                bghjsBean = gson.fromJson(result, new TypeToken<BghjsBean>() {
                }.getType());
                // On a non-success code the result views keep their current contents, so
                // submission stays blocked until a calculation succeeds.
                if (bghjsBean.getRecode().equals("000000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the monthrepayamt and shttermenddate rows are copied into
                            // views. If either is missing from the reply, its view stays empty and
                            // submit keeps asking for a calculation.
                            for (int i = 0; i < bghjsBean.getResult().size(); i++) {
                                if (bghjsBean.getResult().get(i).getName().equals("monthrepayamt")) {
                                    sqhsyhke.setText(bghjsBean.getResult().get(i).getInfo());
                                } else if (bghjsBean.getResult().get(i).getName().equals("shttermenddate")) {
                                    sqhdqrq.setText(bghjsBean.getResult().get(i).getInfo());
                                }
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Dksqbg2Activity.this, bghjsBean.getMsg());
                        }
                    });
                }
            }

            // A network failure only dismisses the progress dialog, so the result views stay
            // cleared and submission remains blocked.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

}
