/*
 * Runs one advance repayment as a chain in which each step starts from a button or from the
 * previous step's onOk. initParams checks the extras and calls getFxxx, whose reply fills sjhm,
 * kyye and zdxe. The SMS button then calls getYzm, and the submit button calls checkParams, then
 * checkYzm, whose onOk calls submit. Each subclass fixes the three abstract flags, which decide
 * the inputs shown, the checks checkParams runs and the amounts submit sends, so they must match
 * the zjly and tqhktype extras the caller passes.
 */
package com.melriza.ykgjj.Activity.tq;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.melriza.ykgjj.Adapter.TitleInfoAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.MyDialog;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.ProgressHUD;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 提前还款 of the loan "dkzh", the form behind the six screens TqhkActivity opens by repayment kind
 * (String extras channelSeq, zjly, dkzh, tqhktype). It loads the repayment analysis of the loan
 * (gateway91318), asks for what the kind needs (提前还本金 for a partial repayment, 还款卡号 when a
 * bank card pays, 公积金还款额 when fund and card share it), the 业务办理密码 and the SMS code
 * (gateway91303), checks password and code (gateway91302) and submits (gateway91317), then shows
 * the amounts the centre booked.
 */
abstract class TqhkBaseActivity extends BaseActivity {

    private ScrollView sv;
    private ListView lv_1;
    /**
     * Only ywmm and dxyzm are always shown; initParams hides bj, gjje and kh for kinds that do not
     * use them, and submit reads them under the same flags.
     */
    private EditTextLayout bj, gjje, kh, ywmm, dxyzm;
    private Button tqyw_main_getyzm, btn_tj;
    private String channelSeq, zjly, dkzh, tqhktype;
    /** From the analysis: the phone the code goes to, the usable fund balance, the partial minimum. */
    private String sjhm, kyye, zdxe;

    /** 提前部分还款 (tqhktype "3"); else 提前全部还款 (tqhktype "2"). */
    protected abstract boolean isPartial();

    /** The housing fund pays (zjly "1", or "5" with the card). */
    protected abstract boolean usesFund();

    /** A bank card pays (zjly "3", or "5" with the fund). */
    protected abstract boolean usesCard();

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk_form;
    }

    @Override
    protected void findView() {
        sv = findViewById(R.id.sv);
        lv_1 = findViewById(R.id.lv_1);
        bj = findViewById(R.id.tqhk_bj);
        gjje = findViewById(R.id.tqhk_gjje);
        kh = findViewById(R.id.tqhk_kh);
        ywmm = findViewById(R.id.ywmm);
        dxyzm = findViewById(R.id.dxyzm);
        tqyw_main_getyzm = findViewById(R.id.tqyw_main_getyzm);
        btn_tj = findViewById(R.id.btn_tj);
        bj.setTitle("提前还本金");
        bj.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        gjje.setTitle("公积金还款额");
        gjje.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        kh.setTitle("还款卡号");
        kh.setInputType(InputType.TYPE_CLASS_NUMBER);
        ywmm.setTitle("业务办理密码");
        ywmm.setInputType(InputType.TYPE_CLASS_NUMBER);
        ywmm.setMaxLength(18);
        dxyzm.setTitle("短信验证码");
        dxyzm.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqhk);
        channelSeq = getIntent().getStringExtra("channelSeq");
        zjly = getIntent().getStringExtra("zjly");
        dkzh = getIntent().getStringExtra("dkzh");
        tqhktype = getIntent().getStringExtra("tqhktype");
        bj.setVisibility(isPartial() ? View.VISIBLE : View.GONE);
        // gjje is shown only when fund and card both pay, the one case where the member splits the
        // amount between two sources.
        gjje.setVisibility(usesFund() && usesCard() ? View.VISIBLE : View.GONE);
        kh.setVisibility(usesCard() ? View.VISIBLE : View.GONE);
        tqyw_main_getyzm.setOnClickListener(v -> getYzm());
        btn_tj.setOnClickListener(v -> checkParams());
        // TqhkActivity sends null when it was tapped before the loan was loaded, or for a
        // co-borrower.
        if (dkzh == null || channelSeq == null) {
            ToastUtils.showShort(this, "未获取到贷款信息，请返回重试！");
            finish();
            return;
        }
        // Reached only with both extras set; the early return above skips the request for an
        // activity that is already finishing.
        getFxxx();
    }

    /** The repayment analysis of the loan: rows to show and the limits the form checks. */
    private void getFxxx() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // create adds the common fields and their signature first; the loan fields added below go
        // in the body only, so the headparaMD5 signature covers just the twelve envelope fields.
        RequestParams params = HeadparaParams.create(TO_TQHKFX, "6538");
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("dkzh", dkzh);
        params.addBodyParameter("tqhktype", tqhktype);
        params.addBodyParameter("zjly", zjly);
        params.addBodyParameter("channelSeq", channelSeq);
        x.http().post(params, new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                dialogdismiss();
                List<CommonBean> rows = HeadparaCallBack.rows(reply);
                List<CommonBean> shown = new ArrayList<>();
                // Named rows are captured whatever their format, while only format "1" rows are
                // listed, so a value can drive the checks without being shown. A reply with no
                // "sjhm" row leaves sjhm null and getYzm refuses; a missing "zdxe" or "kyye" row
                // skips that limit in checkParams.
                for (CommonBean row : rows) {
                    if ("sjhm".equals(row.getName())) {
                        sjhm = row.getInfo();
                    } else if ("kyye".equals(row.getName())) {
                        kyye = row.getInfo();
                    } else if ("zdxe".equals(row.getName())) {
                        zdxe = row.getInfo();
                    }
                    if ("1".equals(row.getFormat())) {
                        shown.add(row);
                    }
                }
                // sv is made visible only here, after a successful analysis.
                sv.setVisibility(View.VISIBLE);
                lv_1.setAdapter(new TitleInfoAdapter(TqhkBaseActivity.this, shown));
                Utils.setListViewHeightBasedOnChildren(lv_1);
            }
        });
    }

    /** 获取短信验证码, sent to the phone the analysis named. */
    private void getYzm() {
        if (sjhm == null || "".equals(sjhm)) {
            ToastUtils.showShort(this, "未获取到预留手机号码！");
            return;
        }
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // smsCode adds the member's name, sjhm and this reason text to the signed envelope; the
        // button is passed to codeSent along with the activity.
        x.http().post(HeadparaParams.smsCode(sjhm, "个人网上提前还款"), HeadparaCallBack.codeSent(this, tqyw_main_getyzm));
    }

    private void checkParams() {
        String sbj = bj.getText().trim();
        String sgjje = gjje.getText().trim();
        String skh = kh.getText().trim();
        // Checks run in order and stop at the first failure. For example, zdxe "1000" with bj
        // "500" gives compareTo -1 and the minimum toast, while bj "1000.00" compares equal,
        // because compareTo ignores scale, and passes. Text such as "." throws
        // NumberFormatException, which is caught below.
        try {
            if (isPartial() && "".equals(sbj)) {
                ToastUtils.showShort(this, "请输入提前还本金！");
                return;
            }
            if (isPartial() && zdxe != null && !"".equals(zdxe)
                    && new BigDecimal(sbj).compareTo(new BigDecimal(zdxe)) < 0) {
                ToastUtils.showShort(this, "提前还本金不能低于最低限额" + zdxe + "元！");
                return;
            }
            // Only a fund-only partial repayment bounds the principal by kyye, so kyye "20000"
            // with bj "25000" fails; with the card, the fund share is bounded instead.
            if (isPartial() && usesFund() && !usesCard() && kyye != null && !"".equals(kyye)
                    && new BigDecimal(sbj).compareTo(new BigDecimal(kyye)) > 0) {
                ToastUtils.showShort(this, "提前还本金不能大于公积金可用余额" + kyye + "元！");
                return;
            }
            if (usesFund() && usesCard()) {
                // The empty check comes first so that new BigDecimal is never given "", which
                // would throw and show the less specific amount message.
                if ("".equals(sgjje)) {
                    ToastUtils.showShort(this, "请输入公积金还款额！");
                    return;
                }
                if (kyye != null && !"".equals(kyye)
                        && new BigDecimal(sgjje).compareTo(new BigDecimal(kyye)) > 0) {
                    ToastUtils.showShort(this, "公积金还款额不能大于可用余额" + kyye + "元！");
                    return;
                }
            }
        } catch (NumberFormatException e) {
            ToastUtils.showShort(this, "请输入正确的金额！");
            return;
        }
        // These three checks sit outside the try because nothing in them is parsed; checkYzm
        // starts a request only when all of them pass.
        if (usesCard() && "".equals(skh)) {
            ToastUtils.showShort(this, "请输入还款卡号！");
        } else if ("".equals(ywmm.getText().trim())) {
            ToastUtils.showShort(this, "请输入业务办理密码！");
        } else if ("".equals(dxyzm.getText().trim())) {
            ToastUtils.showShort(this, "请输入短信验证码！");
        } else {
            checkYzm();
        }
    }

    /** 校验业务办理密码和短信验证码; on success the repayment is submitted. */
    private void checkYzm() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        // codeCheck sends the password encrypted by the app's aes and the SMS code as rspcode;
        // submit is called only from this onOk.
        x.http().post(HeadparaParams.codeCheck(ywmm.getText().trim(), dxyzm.getText().trim()), new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                submit();
            }
        });
    }

    /** 提前还款提交. */
    private void submit() {
        // No new progress is shown here; the one set in checkYzm remains until this reply's onOk
        // calls dialogdismiss.
        RequestParams params = HeadparaParams.create(TO_TQHKTJ, "6537");
        params.addBodyParameter("grzh", BaseApp.getInstance().getSurplusAccount());
        params.addBodyParameter("zjhm", BaseApp.getInstance().getCertinum());
        params.addBodyParameter("xingming", BaseApp.getInstance().getUserName());
        params.addBodyParameter("linkphone", sjhm);
        params.addBodyParameter("dkzh", dkzh);
        params.addBodyParameter("channelSeq", channelSeq);
        params.addBodyParameter("tqhktype", tqhktype);
        params.addBodyParameter("zjly", zjly);
        // Fields for unused inputs are still sent: a "0" principal for a full repayment, an empty
        // fund share unless fund and card both pay, and an empty card number unless a card pays,
        // so text left in a hidden input is never read.
        params.addBodyParameter("ahdrepayamt", isPartial() ? bj.getText().trim() : "0");
        params.addBodyParameter("gjjhkje", usesFund() && usesCard() ? gjje.getText().trim() : "");
        params.addBodyParameter("hkkh", usesCard() ? kh.getText().trim() : "");
        x.http().post(params, new HeadparaCallBack(this) {
            @Override
            void onOk(JsonObject reply) {
                dialogdismiss();
                StringBuilder message = new StringBuilder("提前还款办理成功");
                // Each returned row becomes a "title：info" line under the success text; for
                // example, a row titled 还款金额 with info 5000 adds "还款金额：5000".
                for (CommonBean row : HeadparaCallBack.rows(reply)) {
                    message.append('\n').append(row.getTitle()).append("：").append(row.getInfo());
                }
                MyDialog dialog = new MyDialog(TqhkBaseActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage(message.toString());
                // The dialog cannot be cancelled, so the screen closes only through 确定.
                dialog.setCancelable(false);
                dialog.setYesOnclickListener("确定", () -> {
                    dialog.dismiss();
                    finish();
                });
                dialog.show();
            }
        });
    }
}
