/*
 * Turns the rows from the previous step into a housing withdrawal with a chosen scope. initParams
 * copies named values from mList into fields, splits the rows by format into two lists and calls
 * getSeqno, whose onOk calls getTqfw to fill the spinner. The spinner's selection sets drawreason
 * from scopes. The submit button then runs checkParams and checkYzm, whose onOk calls submit,
 * which sends the captured values and opens YwblResultActivity. scopes and drawreason must stay in
 * step, because the spinner's position minus one indexes scopes.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.melriza.ykgjj.Adapter.TitleInfoAdapter;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 住房提取：提取范围, the step after TqywZftqHyActivity (Serializable extra "mList": the housing
 * withdrawal rows; String extra "type"). It loads the withdrawal scopes of that type (gateway91314)
 * for the member to choose, then applies like the other withdrawals: an amount up to the "drawamt"
 * row, the 业务办理密码 and the SMS code (gateway91303, checked by gateway91302), and gateway91219
 * with the chosen scope as the draw reason; on success YwblResultActivity shows the result.
 */
public class TqywZftqFwActivity extends BaseActivity {

    private ScrollView sv;
    private ListView lv_1, lv_3;
    private TitleSpinnerLayout spinner_tqfw;
    private EditText et_sqje;
    private EditTextLayout ywmm, dxyzm;
    private Button tqyw_main_getyzm, btn_tj;
    /**
     * Rows from the previous step; a missing extra becomes an empty list and leaves every captured
     * value null.
     */
    private List<CommonBean> mList;
    /**
     * Starts empty, so it is never null, and is replaced by getTqfw's rows; spinner positions from
     * 1 up index it.
     */
    private List<CommonBean> scopes = new ArrayList<>();
    /**
     * drawreason stays "" until a scope is chosen, and checkParams treats "" as no choice;
     * channelSeq is set by getSeqno and stays null if the reply has no "instance".
     */
    private String type, channelSeq, drawreason = "";
    private String sjhm, bankname, bankcode, bankaccnum, grzhye, procode, sqje;

    @Override
    protected int getLayout() {
        return R.layout.activity_zftq_fw;
    }

    @Override
    protected void findView() {
        sv = findViewById(R.id.sv);
        lv_1 = findViewById(R.id.lv_1);
        lv_3 = findViewById(R.id.lv_3);
        spinner_tqfw = findViewById(R.id.spinner_tqfw);
        et_sqje = findViewById(R.id.et_sqje);
        ywmm = findViewById(R.id.ywmm);
        dxyzm = findViewById(R.id.dxyzm);
        tqyw_main_getyzm = findViewById(R.id.tqyw_main_getyzm);
        btn_tj = findViewById(R.id.btn_tj);
        spinner_tqfw.setTitle("提取范围");
        ywmm.setTitle("业务办理密码");
        ywmm.setInputType(InputType.TYPE_CLASS_NUMBER);
        ywmm.setMaxLength(18);
        dxyzm.setTitle("短信验证码");
        dxyzm.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zftq);
        mList = (List<CommonBean>) getIntent().getSerializableExtra("mList");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        type = getIntent().getStringExtra("type");
        List<CommonBean> account = new ArrayList<>();
        List<CommonBean> bank = new ArrayList<>();
        // A single pass does both jobs: named rows set their fields whatever their format, while
        // rows of format "1" and "3" also go to the two lists, and rows of any other format are
        // only captured.
        for (CommonBean row : mList) {
            if ("sjhm".equals(row.getName())) {
                sjhm = row.getInfo();
            } else if ("bankname".equals(row.getName())) {
                bankname = row.getInfo();
            } else if ("bankcode".equals(row.getName())) {
                bankcode = row.getInfo();
            } else if ("bankaccnum".equals(row.getName())) {
                bankaccnum = row.getInfo();
            } else if ("grzhye".equals(row.getName())) {
                grzhye = row.getInfo();
            } else if ("procode".equals(row.getName())) {
                procode = row.getInfo();
            } else if ("drawamt".equals(row.getName())) {
                sqje = row.getInfo();
                // sqje is the upper bound checkParams applies; without a "drawamt" row it stays
                // null and only the positive check runs.
                et_sqje.setHint("本次可提取最大金额" + sqje + "元");
            }
            if ("1".equals(row.getFormat())) {
                account.add(row);
            } else if ("3".equals(row.getFormat())) {
                bank.add(row);
            }
        }
        lv_1.setAdapter(new TitleInfoAdapter(this, account));
        lv_3.setAdapter(new TitleInfoAdapter(this, bank));
        Utils.setListViewHeightBasedOnChildren(lv_1);
        Utils.setListViewHeightBasedOnChildren(lv_3);
        spinner_tqfw.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt; the others are the scopes in the order the centre sent.
                drawreason = position == 0 ? "" : scopes.get(position - 1).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tqyw_main_getyzm.setOnClickListener(v -> getYzm());
        btn_tj.setOnClickListener(v -> checkParams());
        getSeqno();
    }

    /** The business serial the application is filed under; then the scopes. */
    private void getSeqno() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // The progress shown above stays up through getTqfw, whose onOk calls dialogdismiss, so
        // both requests run under it.
        netapi.getSeqno(new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                if (reply.has("instance")) {
                    channelSeq = reply.get("instance").getAsString();
                }
                getTqfw();
            }
        });
    }

    /** 住房提取-提取范围: the scopes (name = draw reason code, info = label) of this type. */
    private void getTqfw() {
        RequestParams params = HeadparaParams.create(TO_ZFTQFW, "6534");
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("type", type == null ? "" : type);
        x.http().post(params, new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                dialogdismiss();
                scopes = HeadparaCallBack.rows(reply);
                // The array has one slot more than scopes, for the prompt. Three scopes give a
                // length of 4, with items[1] to items[3] holding their info labels, and choosing
                // position 2 sets drawreason to scopes.get(1).getName().
                String[] items = new String[scopes.size() + 1];
                items[0] = "请选择提取范围";
                for (int i = 0; i < scopes.size(); i++) {
                    items[i + 1] = scopes.get(i).getInfo();
                }
                spinner_tqfw.setSpinnerAdapter(new TitleSpinnerAdapter(TqywZftqFwActivity.this, items));
                // The form is shown only once the scopes are in the spinner.
                sv.setVisibility(View.VISIBLE);
            }
        });
    }

    /** 获取短信验证码, sent to the phone of the "sjhm" row. */
    private void getYzm() {
        if (sjhm == null || "".equals(sjhm)) {
            ToastUtils.showShort(this, "未获取到预留手机号码！");
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // This is the same request as on the repayment screen, with 个人网上住房提取 as the reason.
        x.http().post(HeadparaParams.smsCode(sjhm, "个人网上住房提取"), HeadparaCallBack.codeSent(this, tqyw_main_getyzm));
    }

    private void checkParams() {
        String sqjeText = et_sqje.getText().toString().trim();
        // A scope is checked first because drawreason fills both tqyy and drawreason in submit.
        if ("".equals(drawreason)) {
            ToastUtils.showShort(this, "请选择提取范围!");
            return;
        }
        if ("".equals(sqjeText)) {
            ToastUtils.showShort(this, "请输入申请提取金额!");
            return;
        }
        try {
            // Zero or negative amounts such as "0.00" or "-1" fail here; text that is not a
            // number, such as "12a", throws NumberFormatException and is caught below.
            if (new BigDecimal(sqjeText).signum() <= 0) {
                ToastUtils.showShort(this, "请输入正确的提取金额!");
                return;
            }
            // For example, sqje "5000.00" with input "6000" gives compareTo 1, so the toast shows
            // and the field is cleared; "5000" compares equal and passes.
            if (sqje != null && new BigDecimal(sqjeText).compareTo(new BigDecimal(sqje)) > 0) {
                ToastUtils.showShort(this, "提取金额不能大于" + sqje + "元!");
                et_sqje.setText("");
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showShort(this, "请输入正确的提取金额!");
            return;
        }
        if ("".equals(ywmm.getText().trim())) {
            ToastUtils.showShort(this, "请输入业务办理密码!");
        } else if ("".equals(dxyzm.getText().trim())) {
            ToastUtils.showShort(this, "请输入短信验证码!");
        } else {
            // Password and code are only checked here for being non-empty; checkYzm sends them to
            // be verified.
            checkYzm();
        }
    }

    /** 校验业务办理密码和短信验证码; on success the application is submitted. */
    private void checkYzm() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(HeadparaParams.codeCheck(ywmm.getText().trim(), dxyzm.getText().trim()), new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                // The progress from checkYzm stays up until submit's onOk calls dialogdismiss.
                submit();
            }
        });
    }

    /** 住房提取提交 (the same request as the other withdrawals, with the chosen scope). */
    private void submit() {
        // The amount is read once, so the result screen shows exactly what was sent, even if the
        // field changes while the request runs.
        String amount = et_sqje.getText().toString().trim();
        String xingming = BaseApp.getInstance().getUserName();
        RequestParams params = HeadparaParams.create(TO_ZFTQTJ, "6518");
        // Several values go under two or more names: drawreason as tqyy and drawreason, procode as
        // procode and drawreasoncode1, bankcode for both payee and payer, and the amount as money
        // (encrypted by aes), drawamt and inputamt. None of these body fields is covered by the
        // headparaMD5 signature.
        String[][] fields = {
                {"grzh", BaseApp.getInstance().getSurplusAccount()},
                {"zjhm", BaseApp.getInstance().getCertinum()},
                {"xingming", xingming},
                {"linkphone", sjhm},
                {"payeebankacc0", bankaccnum},
                {"payeebankaccnm0", xingming},
                {"payeebankcode", bankcode},
                {"payeebankname", bankname},
                {"payerbankcode", bankcode},
                {"agentop", "5555"},
                {"approveop", "5555"},
                {"authop", "5555"},
                {"chkop", "5555"},
                {"inputop", "5555"},
                {"paperrelation", "01"},
                {"porttype", "2"},
                {"settlemode", "5"},
                {"stepseqno", "5"},
                {"tqyy", drawreason},
                {"drawreason", drawreason},
                {"drawcanflag", "0"},
                {"firstflag", "1"},
                {"grzhye", grzhye},
                {"money", BaseApp.getInstance().aes.encrypt(amount)},
                {"procode", procode},
                {"drawreasoncode1", procode},
                {"channelSeq", channelSeq},
                {"drawamt", amount},
                {"inputamt", amount},
        };
        // Null captured values, for example from an mList without bank rows or a seqno reply
        // without "instance", are sent as empty strings rather than skipped.
        for (String[] field : fields) {
            params.addBodyParameter(field[0], field[1] == null ? "" : field[1]);
        }
        x.http().post(params, new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                dialogdismiss();
                Intent intent = new Intent(TqywZftqFwActivity.this, YwblResultActivity.class);
                intent.putExtra("title", getString(R.string.zftq));
                intent.putExtra("bankname", bankname);
                intent.putExtra("bankaccnum", bankaccnum);
                intent.putExtra("tqje", amount);
                startActivity(intent);
                // Finishing leaves YwblResultActivity in place of the form, so back does not
                // return to an application already submitted.
                finish();
            }
        });
    }
}
