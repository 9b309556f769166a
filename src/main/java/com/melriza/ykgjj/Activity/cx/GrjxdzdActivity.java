/*
 * Requests a printable statement file from the server in one of three modes chosen by the "tag"
 * intent extra. "jxdz" sends a calendar year, "grls" sends a year count, and "hkls" sends a year
 * count plus a loan contract number fetched first by httpJkhtbh. initParams sets the title, fills
 * the year spinner from getTspData and wires the query button to httpRequest with the URL for the
 * mode. A successful response stores filepath and posts message 1 to the handler. The handler
 * checks storage permission and then doWriteSDCard opens PdfViewActivity with filepath. The fields
 * tag, year, loancontrnum and filepath carry state between these steps.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.ywbl.PdfViewActivity;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.JkhtbhBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人结息对账单及流水打印
 */
public class GrjxdzdActivity extends BaseActivity {
    private static final String TAG = "GrjxdzdActivity";
    private static final String URL_PRINT_GRJXZD = "https://service.example/miapp/app00041700.A2044";
    private static final String URL_PRINT_GRLSZD = "https://service.example/miapp/app00041700.A2046";
    private static final String URL_PRINT_GRHKLSZD = "https://service.example/miapp/app00041700.A2047";
    /**
     * tsp_hth lists loan contract numbers and is only made visible after httpJkhtbh succeeds;
     * yearSleect holds either calendar years or year counts, depending on tag.
     */
    private TitleSpinnerLayout tsp_hth, yearSleect;
    private Button btn_querry;
    /**
     * year is the value sent as "year" or "type" and is set only by the yearSleect listener;
     * loancontrnum comes from httpJkhtbh or the contract spinner; filepath is set from a
     * successful httpRequest response and read when the viewer is opened.
     */
    private String loancontrnum, year, tag,filepath;
    private String[] years;
    private JkhtbhBean jkhtbhBean;
    /**
     * Runs on the main thread; httpRequest posts message 1 here after a success response so the
     * permission check and activity start happen off the network callback.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Intent intent;
            switch (msg.what) {
                case 1:
                    // With permission already held the viewer opens at once; otherwise permission
                    // is requested with request code 1 and nothing is opened from this branch.
                    if (hasPermission(WRITE_READ_EXTERNAL_PERMISSION)) {
                        doWriteSDCard();
                    } else {
                        requestPermission(1, WRITE_READ_EXTERNAL_PERMISSION);
                    }
                    break;
                case 2:
                    // Builds the same viewer intent as doWriteSDCard but without the permission
                    // check.
                    intent = new Intent(GrjxdzdActivity.this, PdfViewActivity.class);
                    intent.putExtra("url", filepath);
                    if ("jxdz".equals(tag)) {
                        intent.putExtra("title", "个人结息对账单打印");
                    } else if ("grls".equals(tag)) {
                        intent.putExtra("title", "个人流水打印");
                    } else {
                        intent.putExtra("title", "个人还款流水打印");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
            }
            // 此处为UI线程
            return false;
        }
    });

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        // A tag outside the three known values keeps the default title, gets the year-count list
        // from getTspData, and makes the query button do nothing.
        tag = getIntent().getStringExtra("tag");
        if ("jxdz".equals(tag)) {
            setTitle("个人结息对账单");
            yearSleect.setTitle("选择年份");
        } else if ("grls".equals(tag)) {
            setTitle("个人流水打印");
            yearSleect.setTitle("选择年数");
        } else if ("hkls".equals(tag)) {
            setTitle("个人还款流水打印");
            yearSleect.setTitle("选择年数");
            // Only the repayment mode loads contract numbers; until that load succeeds
            // loancontrnum stays null and the button returns early.
            httpJkhtbh();
        }
        years = getTspData(tag);
        yearSleect.setSpinnerAdapter(new TitleSpinnerAdapter(this, years));
        // Maps the spinner position to the request value: in "jxdz" mode position 1 gives the
        // previous calendar year as text; in the other modes position 1 gives "2".
        yearSleect.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ("jxdz".equals(tag)) {
                    year = years[position];
                } else {
                    year = String.valueOf(position + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_querry.setOnClickListener(v -> {
            if ("jxdz".equals(tag)) {
                httpRequest(year, URL_PRINT_GRJXZD);
            } else if ("grls".equals(tag)) {
                httpRequest(year, URL_PRINT_GRLSZD);
            } else if ("hkls".equals(tag)) {
                // Without a contract number the repayment request is not sent and no message is
                // shown.
                if (loancontrnum == null || "".equals(loancontrnum)) {
                    return;
                }
                httpRequest(year, URL_PRINT_GRHKLSZD);
            }
        });

    }

    @Override
    protected void findView() {
        tsp_hth = (TitleSpinnerLayout) findViewById(R.id.spinner_hth);
        yearSleect = (TitleSpinnerLayout) findViewById(R.id.spinner_year);
        btn_querry = (Button) findViewById(R.id.grjxdzd_bt_cx);
    }

    /**
     * Builds the JSON body from the URL chosen by the button: accnum is sent each time, then
     * "year" for the interest statement, "type" for the flow, or "type" with "loancontrnum" for
     * any other URL.
     */
    private void httpRequest(String value, String url) {
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "查询中...", false, false, null);
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("accnum", BaseApp.getInstance().getSurplusAccount());
            if (URL_PRINT_GRJXZD.equals(url)) {
                jObject.put("year", value);
            } else if (URL_PRINT_GRLSZD.equals(url)) {
                jObject.put("type", value);
            } else {
                jObject.put("type", value);
                jObject.put("loancontrnum", loancontrnum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        netapi.getCommonRequest(jObject.toString(), url, new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
                // The progress dialog is dismissed here as well, so error paths that never reach
                // onSuccess still close it.
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                mprogressHUD.dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
					// recode stays null when the key is absent, which fails the success check and
					// shows msg, which defaults to the empty string.
					String recode = null,msg="";
					if(obj.has("recode")){
                    	recode = obj.getString("recode");
					}
					if(obj.has("msg")){
						msg = obj.getString("msg");
					}
                    if ("000000".equals(recode)) {
                        // getString throws if "filepath" is missing; the catch below then swallows
                        // it, so neither the viewer nor a toast appears.
                        filepath = obj.getString("filepath");
                        handler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(GrjxdzdActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_grjxdzd;
    }

    /**
     * 获取选择列表数据（年份或年数）
     */
    private String[] getTspData(String tag) {
        // In "jxdz" mode this returns five years counting down from the current one, for example
        // Y, Y-1, Y-2, Y-3, Y-4. Otherwise it returns the two labels "1年" and "2年", whose
        // positions 0 and 1 become "1" and "2" in the selection listener.
        String[] alist;
        if ("jxdz".equals(tag)) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            alist = new String[5];
            for (int i = 0; i < 5; i++) {
                alist[i] = String.valueOf(year - i);
            }
        } else {
            alist = new String[2];
            for (int i = 0; i < 2; i++) {
                alist[i] = (i + 1) + "年";
            }
        }
        return alist;
    }

    @Override
    public void doWriteSDCard() {
        super.doWriteSDCard();
        Intent intent = new Intent(GrjxdzdActivity.this, PdfViewActivity.class);
        intent.putExtra("url", filepath);
        if ("jxdz".equals(tag)) {
            intent.putExtra("title", "个人结息对账单打印");
        } else if ("grls".equals(tag)) {
            intent.putExtra("title", "个人流水打印");
        } else {
            intent.putExtra("title", "个人还款流水打印");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 获取贷款合同
     */
    private void httpJkhtbh() {
        // Assigns the inherited mprogressHUD field rather than a local; dialogdismiss on the
        // error, finish and success paths closes it.
        mprogressHUD = ProgressHUD.show(this, "查询中...", false, false, null);
        netapi.GKHTBH(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()), new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                // Parses with the inherited gson; the result is a list of lists, and each contract
                // number is the info of the first entry in its inner list.
                jkhtbhBean = gson.fromJson(result, new TypeToken<JkhtbhBean>() {
                }.getType());
                if ("000000".equals(jkhtbhBean.getRecode())) {
                    final String[] hths = new String[jkhtbhBean.getResult().size()];
                    if (!jkhtbhBean.getResult().isEmpty()) {
                        // Preselects the first contract so a query works even if the user never
                        // touches the contract spinner; an empty result leaves loancontrnum null
                        // and the spinner empty.
                        loancontrnum = jkhtbhBean.getResult().get(0).get(0).getInfo();
                    }
                    for (int i = 0; i < jkhtbhBean.getResult().size(); i++) {
                        hths[i] = jkhtbhBean.getResult().get(i).get(0).getInfo();
                    }
                    tsp_hth.setVisibility(View.VISIBLE);
                    tsp_hth.setSpinnerAdapter(new TitleSpinnerAdapter(GrjxdzdActivity.this, hths));
                    tsp_hth.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Replaces the preselected contract number with the chosen one for
                            // later httpRequest calls.
                            loancontrnum = hths[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    // On a non-success code the message and code from the response are shown in a
                    // dialog and the contract spinner stays hidden.
                    showMsgDialog(GrjxdzdActivity.this, jkhtbhBean.getMsg(), jkhtbhBean.getRecode());
                }
            }
        });
    }

}
