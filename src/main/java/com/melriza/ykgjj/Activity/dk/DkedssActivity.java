/*
 * Loan-quota trial screen. initParams builds the 1–30 year spinner and the repayment-mode spinner,
 * and their listeners keep the loanterm and repaymode fields current. The 计算 button checks the
 * amount and calls httpRequest with it. The request sends those two fields together with the
 * member's certificate number and account from BaseApp. On a 000000 reply, the callback turns the
 * per-period arrays into ListCommonBean rows and starts the result screen. Any other code, a parse
 * failure or a network error ends in a dialog.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 贷款额度试算: the member enters the loan amount, the term and the repayment mode; the gateway
 * (TO_DKEDSS) works out the quota his account allows, the term granted, the monthly payment and the
 * repayment plan, which DkedssResultActivity shows (extras dkje, amt, loanterm, repaymode, mList).
 */
public class DkedssActivity extends BaseActivity {
    private static final String TAG = DkedssActivity.class.getSimpleName();

    /** Repayment modes as the result screen reads them: 01 等额本息, 02 等额本金, 03 到期一次还本付息. */
    private static final String[] REPAY_MODES = {"01", "02", "03"};
    /**
     * Display names for the mode spinner. They are indexed like REPAY_MODES, so spinner position n
     * picks REPAY_MODES[n]; reordering one array without the other sends the wrong mode.
     */
    private static final String[] REPAY_MODE_NAMES = {"等额本息", "等额本金", "到期一次还本付息"};
    /**
     * Number of entries in the term spinner, labelled 1年 up to 30年.
     */
    private static final int MAX_YEARS = 30;

    private EditTextLayout sqje;
    private TitleSpinnerLayout dknx, hkfs;
    private Button js;
    private String[] years;
    /**
     * The term in whole years, as the string sent in loanterm. It starts at "1" to match the
     * spinner's first entry until a selection event arrives.
     */
    private String loanterm = "1";
    /**
     * Code of the selected repayment mode. It starts as "01", the first spinner entry.
     */
    private String repaymode = REPAY_MODES[0];

    @Override
    protected int getLayout() {
        return R.layout.activity_dkedss;
    }

    @Override
    protected void findView() {
        sqje = (EditTextLayout) findViewById(R.id.dkedss_sqje);
        dknx = (TitleSpinnerLayout) findViewById(R.id.dkedss_dknx);
        hkfs = (TitleSpinnerLayout) findViewById(R.id.dkedss_hkfs);
        js = (Button) findViewById(R.id.dkedss_bt_js);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkedss);

        sqje.setTitle("申请金额(元)");
        sqje.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Label i is i+1 followed by 年, so index 0 reads 1年 and index 29 reads 30年.
        years = new String[MAX_YEARS];
        for (int i = 0; i < MAX_YEARS; i++) {
            years[i] = (i + 1) + "年";
        }
        dknx.setTitle("贷款年限");
        dknx.setSpinnerAdapter(new TitleSpinnerAdapter(this, years));
        dknx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is zero-based, so picking 5年 (position 4) sets loanterm to "5".
                loanterm = String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        hkfs.setTitle("还款方式");
        hkfs.setSpinnerAdapter(new TitleSpinnerAdapter(this, REPAY_MODE_NAMES));
        hkfs.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same order the adapter was built from, so picking 等额本金
                // (position 1) gives "02".
                repaymode = REPAY_MODES[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        js.setOnClickListener(v -> {
            String amount = sqje.getText();
            // Both null and whitespace-only input stop here with a toast, and nothing is sent.
            if (amount == null || "".equals(amount.trim())) {
                ToastUtils.showShort(this, "请输入申请金额");
                return;
            }
            BigDecimal value;
            try {
                // Text BigDecimal cannot read, such as "." or "1.2.3", throws
                // NumberFormatException and is reported as a bad format.
                value = new BigDecimal(amount.trim());
            } catch (NumberFormatException e) {
                ToastUtils.showShort(this, "申请金额格式不正确");
                return;
            }
            // signum is 0 for zero in any scale, such as "0.00", and −1 for negatives, so only
            // amounts above zero are sent.
            if (value.signum() <= 0) {
                ToastUtils.showShort(this, "申请金额必须大于0");
                return;
            }
            // toPlainString writes the amount without exponent notation; for example, a BigDecimal
            // of 1E+5 is sent as 100000.
            httpRequest(value.toPlainString());
        });
    }

    /**
     * Sends the trial: the member (zjhm, grzh) and the loan asked for (loanamt, loanterm in
     * years, repaymode). The reply carries dkje, amt, loanterm and result, an array of periods,
     * each an array of name/title/info entries.
     */
    private void httpRequest(String loanamt) {
        mprogressHUD = ProgressHUD.show(this, "计算中...", false, false, null);
        RequestParams params = netapi.getBaseRequestParams("5071", TO_DKEDSS);
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("loanamt", loanamt);
        params.addBodyParameter("loanterm", loanterm);
        params.addBodyParameter("repaymode", repaymode);
        // The term and mode are copied as they were when sent. The reply uses them as fallbacks if
        // it lacks loanterm or repaymode, even if the spinners changed meanwhile.
        final String askedMode = repaymode;
        final String askedTerm = loanterm;
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing recode becomes "", which matches neither known code and falls
                    // through to the message dialog.
                    String recode = obj.has("recode") ? obj.getString("recode") : "";
                    String msg = obj.has("msg") ? obj.getString("msg") : "";
                    if ("000000".equals(recode)) {
                        ArrayList<ListCommonBean> mList = new ArrayList<>();
                        if (obj.has("result")) {
                            // result is read as a string and parsed again with Gson. Each element
                            // of the outer array is one period and is read as a List<CommonBean>.
                            JsonArray periods = new JsonParser().parse(obj.getString("result")).getAsJsonArray();
                            Gson gson = new Gson();
                            for (JsonElement period : periods) {
                                List<CommonBean> list = gson.fromJson(period, new TypeToken<List<CommonBean>>() {
                                }.getType());
                                ListCommonBean bean = new ListCommonBean();
                                bean.setList(list);
                                mList.add(bean);
                            }
                        }
                        Intent intent = new Intent(DkedssActivity.this, DkedssResultActivity.class);
                        intent.putExtra("dkje", obj.optString("dkje"));
                        intent.putExtra("amt", obj.optString("amt"));
                        intent.putExtra("loanterm", obj.optString("loanterm", askedTerm));
                        intent.putExtra("repaymode", obj.optString("repaymode", askedMode));
                        intent.putExtra("mList", mList);
                        startActivity(intent);
                    } else if ("299998".equals(recode)) {
                        showTimeoutDialog(DkedssActivity.this, msg);
                    } else {
                        showMsgDialog(DkedssActivity.this, msg);
                    }
                } catch (JSONException | RuntimeException e) {
                    showMsgDialog(DkedssActivity.this, "数据解析失败！");
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // The error is classified by searching its toString text, so a ConnectException is
                // matched by its class name in that text.
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(DkedssActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(DkedssActivity.this, "请求服务器超时!");
                } else {
                    showMsgDialog(DkedssActivity.this, "网络请求失败！");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The HUD is dismissed here too, after the success or error handler.
                dialogdismiss();
            }
        });
    }
}
