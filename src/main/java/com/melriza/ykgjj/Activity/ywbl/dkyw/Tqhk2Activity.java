/*
 * Collects an early loan repayment request and forwards it to Tqqhk3Activity as Intent extras.
 * Loan figures arrive as string extras in initParams, and text watchers derive the total and bank
 * card amounts from them. The repayment type and funding source spinners set the hklx and hkfs
 * codes, switch field visibility and start network lookups: the material list, stored in
 * BaseApp.Sctp_cllb under the response seqno, and the fund withdrawal figures that fill
 * tv_zdktqje. The bank list request fills the settlement bank spinner. The string flags sfjs, sfsq
 * and sfsctp gate the next button: changing the new loan term forces a recalculation through
 * jSyhke, and the material screen must be opened before the user can continue.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.melriza.ykgjj.Bean.BghjsBean;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.SingleYinhangBean;
import com.melriza.ykgjj.Bean.TqjejsBean;
import com.melriza.ykgjj.Bean.YinhangBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Tqhk2Activity extends BaseActivity {

    private TitleSpinnerLayout spinner_hkfs;
    private TitleSpinnerLayout spinner_hklx;
    private TitleSpinnerLayout spinner_sfsq;
    private TitleSpinnerLayout spinner_jsyhmc;
    private Button bt_next;//下一步
    /**
     * Parsed from the fpdata_pat string inside the latest material list response; the same list is
     * cached in BaseApp.Sctp_cllb.
     */
    private List<CllbnBean.FpdataPatBean> fpdataPatBean;//材料列表返回
    /**
     * Stays null until the first material list response arrives; the upload link checks this
     * before opening the material screen.
     */
    private CllbnBean cllbnBean;//材料列表返回
    private LinearLayout ll_tqhbj;
    private LinearLayout ll_hkzje;
    private LinearLayout ll_qs;
    private LinearLayout ll_xcslx;
    private LinearLayout ll_syqx;
    private LinearLayout ll_contro;
    private LinearLayout ll_par;
    private LinearLayout hkjsxx;
    private LinearLayout ll_yhkhkje;
    private LinearLayout gjjzhxx;
    private EditText et_hkzje;//还款总金额
    private EditText et_yhkhkje;//拟银行卡还款金额
    private EditText et_tqhkbj;//提前还款本金
    private EditText et_xdkqs;//新贷款期数
    private EditText et_tqje;//提取金额
    private EditText et_fkyhzh;//付款银行账号
    private EditText et_xcslx;//续存剩利息
    private EditText et_syqx;//剩余期限
    private TextView tv_grzh;//个人账号
    private TextView tv_xm;//姓名
    private TextView tv_grzhye;//个人账户余额
    private TextView tv_lcje;//留存金额
    private TextView tv_zdktqje;//最大可提取金额
    private TextView tv_fkzhhm;//付款账户名称
    private TextView tv_sqdkjqrq;//住房公积金贷款借期日期
    private TextView tv_kssc;//开始上传
    private YinhangBean yinhangBean;
    private Button bt_js;
    private TextView sqhsyhke,sqhdqrq,sqhsyhke_title,sqhdqrq_title;

    /**
     * Set only by the repayment type spinner: index 0 gives "", index 1 gives "2" and index 2
     * gives "3".
     */
    private String hklx = "";//还款类型 默认空 2-提前全部还款；3-提前部分还款
    /**
     * Set by the funding source spinner. Choosing partial repayment also forces this to "6" and
     * locks the funding spinner.
     */
    private String hkfs = "";//还款方式 6-银行卡 3-公积金 7-银行卡+住房公积金
    private TqjejsBean tqjejsBean;
    /**
     * newint, ahdrepayallamt1, ahdrepaylowamt, undueprin and owetotalamt come unchanged from
     * Intent extras and are parsed with Double.parseDouble where amounts are derived or compared.
     */
    private String newint;
    private String ahdrepayallamt1;
    private String ahdrepaylowamt;
    private String undueprin;
    private String owetotalamt;
    /**
     * Starts as "1", which blocks the next button; tapping the upload link sets it to "2". No
     * shown code sets it back to "1".
     */
    private String sfsctp="1";//是否上传图片
    private String loancontrnum="";//贷款合同编号
    private String remainterm="";//剩余期限
    private String bankcode="";//结算银行代码
    private String bankaccnm="";//结算银行名称
    private String lasttransdate="";//住房公积金贷款借期日期
    private String loaneename="";//付款账户名称
    /**
     * Set to "1" whenever the new term text changes or the user picks "是" for applying. Only a
     * response from jSyhke whose recode is "000000", or picking "否", sets it back to "0".
     */
    private String sfjs="0";//1-需重新计算 0-已计算或无需计算
    /**
     * "1" when the user applies for a new loan term. The next button then requires et_xdkqs and
     * forwards it as newloanterm instead of the remaining term.
     */
    private String sfsq = "0";//是否申请

    private BghjsBean bghjsBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk22;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("提前还款");
        // Resize mode shrinks the layout when the keyboard opens, so the lower input fields stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The section stays hidden until httpYhlb gets a bank list whose recode is "000000".
        ll_par.setVisibility(View.GONE);
        loancontrnum = getIntent().getStringExtra("loancontrnum");
        remainterm = getIntent().getStringExtra("remainterm");
        loaneename = getIntent().getStringExtra("loaneename");
        lasttransdate = getIntent().getStringExtra("lasttransdate");
        ahdrepayallamt1 = getIntent().getStringExtra("ahdrepayallamt1");
        owetotalamt = getIntent().getStringExtra("owetotalamt");
        newint = getIntent().getStringExtra("newint");
        ahdrepaylowamt = getIntent().getStringExtra("ahdrepaylowamt");
        undueprin = getIntent().getStringExtra("undueprin");

        // Accrued interest and remaining term are shown for reference only, so both fields are
        // disabled.
        et_xcslx.setText(newint);
        et_xcslx.setEnabled(false);
        et_syqx.setText(remainterm);
        et_syqx.setEnabled(false);

        spinner_hklx.setTitle("还款类型");
        spinner_hkfs.setTitle("还款方式");
        spinner_jsyhmc.setTitle("结算银行名称");
        // Spinner listeners are attached before the bank list request starts, so the type and fund
        // choices work while that request is pending.
        initSpinner();

        httpYhlb();

        tv_kssc.setOnClickListener(new View.OnClickListener() {//上传材料
            @Override
            public void onClick(View v) {
                if (cllbnBean == null) {
                    ToastUtils.showToast(Tqhk2Activity.this,"请选择还款方式");
                    return;
                }
                // The flag changes when the material screen is launched, not when it returns, so
                // opening it once is enough to pass the sfsctp check in the next button.
                sfsctp = "2";//上传必传材料
                Intent intent = new Intent(Tqhk2Activity.this, CllbActivity.class);
                intent.putExtra("seqno",cllbnBean.getSeqno());
                // Passes the list that getCLlist cached under this seqno, with every entry's full
                // flag reset to "0".
                intent.putExtra("mList", (Serializable) BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()));//材料列表
                startActivityForResult(intent,100);
            }
        });

        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and each one returns at the first failure, so
                // the user sees one message per tap.
                if(hklx.equals("")){
                    ToastUtils.showToast(Tqhk2Activity.this,"请选择还款类型");
                    return;
                }

                if ("".equals(hkfs)){
                    ToastUtils.showToast(Tqhk2Activity.this,"请选择还款方式");
                    return;
                }

                if ("3".equals(hklx)){
                    if (et_tqhkbj.getText().toString().trim().equals("")){
                        Toast.makeText(Tqhk2Activity.this, "请输入提前还款本金！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Blocks submission while a changed new term has not been recalculated through
                // jSyhke.
                if ("1".equals(sfjs)) {
                    Toast.makeText(Tqhk2Activity.this, "请先计算!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("1".equals(sfsctp)) {
                    Toast.makeText(Tqhk2Activity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A second upload gate reads the app-wide BaseApp.actmp2048 value, which must be
                // non-empty.
                if("".equals(BaseApp.actmp2048)){
                    Toast.makeText(Tqhk2Activity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Full repayment paid from the fund: for example, a total of 5000 against a
                // maximum withdrawal of 4800 is rejected.
                if (hklx.equals("2")&&hkfs.equals("3")){
                    //【最大可提取金额】不能小于【还款总金额】
                    String hkzje = et_hkzje.getText().toString();
                    if (hkzje.equals("")){
                        ToastUtils.showToast(Tqhk2Activity.this,"还款总金额不能为空！");
                        return;
                    }
                    String zdktqje = tv_zdktqje.getText().toString().trim();
                    if (zdktqje.equals("")){
                        ToastUtils.showToast(Tqhk2Activity.this,"最大可提取金额不能为空！");
                        return;
                    }
                    double hkzjen = Double.parseDouble(hkzje);
                    double zdktqjen = Double.parseDouble(zdktqje);
                    if (hkzjen>zdktqjen){
                        ToastUtils.showToast(Tqhk2Activity.this,"最大可提取金额不能小于还款总金额");
                        return;
                    }
                }
                // Full repayment paid by bank card plus fund: the typed withdrawal must not exceed
                // the maximum. For example, 4000 against 4800 passes.
                if (hklx.equals("2")&&hkfs.equals("7")){
                    //【最大可提金额】不能小于【提取金额】
                    String tqje = et_tqje.getText().toString();
                    if (tqje.equals("")){
                        ToastUtils.showToast(Tqhk2Activity.this,"提取金额不能为空！");
                        return;
                    }
                    String zdktqje = tv_zdktqje.getText().toString().trim();
                    double tyhkzje = Double.parseDouble(tqje);
                    double zdktqjen = Double.parseDouble(zdktqje);
                    if (tyhkzje > zdktqjen){
                        ToastUtils.showToast(Tqhk2Activity.this, "提取金额不能大于最大可提取金额");
                        return;
                    }
                }
                // Partial repayment: the derived total must reach the minimum. For example, a
                // minimum of 10000 with a total of 8000 is rejected.
                if (hklx.equals("3")){
                    //【还款总金额】不能低于【提前部分还款最低限额】
                    double zj1 = Double.parseDouble(ahdrepaylowamt);
                    double zj2 = Double.parseDouble(et_hkzje.getText().toString().trim());
                    if (zj1>zj2) {
                        ToastUtils.showToast(Tqhk2Activity.this,"还款总金额不能低于提前还款最低限额");
                        return;}

                    if(et_tqhkbj.getText().toString().equals("")) {
                        ToastUtils.showToast(Tqhk2Activity.this,"请输入提前还款本金");
                        return;
                    }

                    if("1".equals(sfsq)){
                        if (et_xdkqs.getText().toString().equals("")){
                            ToastUtils.showToast(Tqhk2Activity.this,"请输入新贷款期数");
                            return;
                        }
                    }

                    if (bankcode.equals("")) {
                        ToastUtils.showToast(Tqhk2Activity.this,"请选择结算银行名称");
                        return;
                    }
                    if (et_fkyhzh.getText().toString().trim().equals("")) {
                        ToastUtils.showToast(Tqhk2Activity.this,"请输入付款银行账号");
                        return;
                    }

                    // finish() runs before the next screen starts, so this screen is not left on
                    // the back stack behind Tqqhk3Activity.
                    finish();
                    Intent intent = new Intent(Tqhk2Activity.this,Tqqhk3Activity.class);
                    //操作流水号
                    intent.putExtra("seqno",cllbnBean.getSeqno());
                    //还款类型
                    intent.putExtra("hklx",hklx);
                    //贷款人姓名
                    intent.putExtra("loaneename",loaneename);
                    //提前还款本金
                    intent.putExtra("ahdrepayamt",et_tqhkbj.getText().toString().trim());
                    //付款账号
                    intent.putExtra("bankaccnum",et_fkyhzh.getText().toString().trim());
                    //结算银行名称
                    intent.putExtra("bankaccnm",bankaccnm);
                    //付款银行行号
                    intent.putExtra("bankcode",bankcode);
                    //还款方式
                    intent.putExtra("fundsource",hkfs);
                    //贷款合同编号
                    intent.putExtra("loancontrnum", loancontrnum);
                    //新贷款期数
                    if ("0".equals(sfsq)){//不申请
                        // When no new term is requested, the unchanged remaining term is sent as
                        // the new loan term.
                        intent.putExtra("newloanterm", et_syqx.getText().toString().trim());
                    }else{//申请
                        intent.putExtra("newloanterm", et_xdkqs.getText().toString().trim());
                    }
                    //还款总金额
                    intent.putExtra("repaytolamt",et_hkzje.getText().toString().trim());
                    //还款类型
                    intent.putExtra("repaytype", hklx);
                    startActivity(intent);
                }else{
                    // This branch handles full repayment (hklx "2"), because the partial case
                    // returned or moved to the next screen above.
                    if (hkfs.equals("2")){
                        if (et_tqje.getText().toString().equals("")){
                            ToastUtils.showToast(Tqhk2Activity.this,"请输入提取金额");
                        }else{
                            String tqje = et_tqje.getText().toString().trim();
                            String hzze = et_hkzje.getText().toString().trim();
                            if (!tqje.equals(hzze)){
                                ToastUtils.showToast(Tqhk2Activity.this," 提取金额必须和还款总金额一致");
                                return;
                            }
                        }
                    }
                    // Fund-based payment needs a withdrawal amount before any other check in this
                    // branch.
                    if (hkfs.equals("3") || hkfs.equals("7")){
                        if (et_tqje.getText().toString().equals("")){
                            ToastUtils.showToast(Tqhk2Activity.this,"请输入提取金额");
                            return;
                        }
                    }
                    // Paying entirely from the fund needs no bank details, so empty bank fields
                    // and zero principal and term are sent.
                    if (hklx.equals("2") && hkfs.equals("3")) {//提前全部还款;还款方式=3公积金
                        finish();
                        Intent intent = new Intent(Tqhk2Activity.this, Tqqhk3Activity.class);
                        intent.putExtra("seqno", cllbnBean.getSeqno());
                        intent.putExtra("hklx", hklx);
                        intent.putExtra("loaneename", loaneename);
                        intent.putExtra("ahdrepayamt", "0");
                        intent.putExtra("bankaccnum", "");
                        intent.putExtra("bankaccnm", "");
                        intent.putExtra("bankcode","");
                        intent.putExtra("fundsource", hkfs);
                        intent.putExtra("loancontrnum", loancontrnum);
                        intent.putExtra("newloanterm", "0");//新贷款期数
                        intent.putExtra("repaytolamt", et_hkzje.getText().toString().trim());//还款总额
                        intent.putExtra("drawamt", et_tqje.getText().toString().trim());//提取金额
                        intent.putExtra("repaytype", hklx);
                        startActivity(intent);
                    }else{
                        // Bank card or mixed payment needs a settlement bank picked from the bank
                        // list and a typed account number.
                        if (bankcode.equals("")) {
                            ToastUtils.showToast(Tqhk2Activity.this,"请选择结算银行名称");
                            return;
                        }
                        if (et_fkyhzh.getText().toString().trim().equals("")) {
                            ToastUtils.showToast(Tqhk2Activity.this,"请输入付款银行账号");
                            return;
                        }
                        finish();
                        Intent intent = new Intent(Tqhk2Activity.this, Tqqhk3Activity.class);
                        intent.putExtra("seqno", cllbnBean.getSeqno());
                        intent.putExtra("hklx", hklx);
                        intent.putExtra("loaneename", loaneename);
                        intent.putExtra("ahdrepayamt", "0");
                        intent.putExtra("bankaccnum", et_fkyhzh.getText().toString().trim());//付款账号
                        intent.putExtra("bankaccnm", bankaccnm);//结算银行名称
                        intent.putExtra("bankcode", bankcode);//付款银行行号
                        intent.putExtra("fundsource", hkfs);
                        intent.putExtra("loancontrnum", loancontrnum);
                        intent.putExtra("newloanterm","0");//新贷款期数
                        intent.putExtra("repaytolamt", et_hkzje.getText().toString().trim());//还款总额
                        intent.putExtra("drawamt", et_tqje.getText().toString().trim());//提取金额
                        intent.putExtra("repaytype", hklx);
                        startActivity(intent);
                    }
                }
            }
        });


        et_tqhkbj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0){
                    // Total = amount owed + accrued interest + typed principal. For example,
                    // 1200.50 + 30.25 + 10000 gives 11230.75, rounded to two decimals with
                    // DecimalFormat's default half-even mode.
                    double am = Double.parseDouble(owetotalamt) + Double.parseDouble(newint) + Double.parseDouble(s.toString());
                    DecimalFormat     df = new DecimalFormat("#.00");
                    et_hkzje.setText(df.format(am));
                }else{
                    // Clearing the principal also clears the total, so a stale total is never
                    // compared against the minimum.
                    et_hkzje.setText("");
                }
            }
        });

        et_tqje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Derives the bank card part of a mixed payment from the total minus the
                // withdrawal. For example, 11230.75 − 8000 gives 3230.75.
                if (s.length()>0){//如果长度不为空
                    String tqje = s.toString();//提取金额
                    String zdktqje = tv_zdktqje.getText().toString().trim();
                    // Without a maximum from jstqje or without a total there is nothing to
                    // subtract from, so the bank card amount is left empty.
                    if (zdktqje.equals("") || et_hkzje.getText().toString().trim().equals("")){
                        et_yhkhkje.setText("");
                        return;
                    }
                    // A withdrawal above the maximum is flagged at once and clears the derived
                    // amount instead of showing a negative or misleading value.
                    if (Double.parseDouble(tqje)>Double.parseDouble(zdktqje)){
                        ToastUtils.showToast(Tqhk2Activity.this,"提取金额不能大于最大可提取金额");
                        et_yhkhkje.setText("");
                    }else{
                        double am = Double.parseDouble(et_hkzje.getText().toString()) - Double.parseDouble(s.toString());
                        DecimalFormat df = new DecimalFormat("#.00");
                        et_yhkhkje.setText(df.format(am));//设置银行卡还款金额
                    }
                }else{
                    et_yhkhkje.setText("");
                }
            }
        });

        // Recalculation requires a new term strictly below the remaining term. For example, with
        // 120 remaining, 120 is rejected and 96 is accepted. The principal is also required,
        // because jSyhke subtracts it from the unpaid principal.
        bt_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_xdkqs.getText().toString().trim().equals("")){
                    Toast.makeText(Tqhk2Activity.this, "变更后贷款期数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Double.valueOf(Double.parseDouble(et_xdkqs.getText().toString()))>=Double.parseDouble(remainterm)){
                    Toast.makeText(Tqhk2Activity.this, "变更后贷款期数不能大于或等于贷款剩余期数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (et_tqhkbj.getText().toString().trim().equals("")){
                    Toast.makeText(Tqhk2Activity.this, "请输入提前还款本金！", Toast.LENGTH_SHORT).show();
                    return;
                }
                jSyhke();
            }
        });

        et_xdkqs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including the clears done by the apply spinner, marks the previous
                // result stale and empties the shown monthly payment and end date.
                sfjs = "1";//改变时把标志位设为未计算
                sqhsyhke.setText("");
                sqhdqrq.setText("");
            }
        });

    }

    @Override
    protected void findView() {
        // Every view used in initParams is bound here, so this must have run before initParams
        // touches any field.
        spinner_hkfs = findViewById(R.id.spinner_hkfs);
        spinner_hklx = findViewById(R.id.spinner_hklx);
        spinner_sfsq = findViewById(R.id.spinner_sfsq);
        spinner_jsyhmc = findViewById(R.id.spinner_jsyhmc);
        bt_next = findViewById(R.id.bt_next);
        ll_tqhbj = findViewById(R.id.ll_tqhbj);
        ll_hkzje = findViewById(R.id.ll_hkzje);
        ll_qs = findViewById(R.id.ll_qs);
        ll_xcslx = findViewById(R.id.ll_xcslx);
        ll_syqx = findViewById(R.id.ll_syqx);
        ll_contro = findViewById(R.id.ll_contro);
        ll_par = findViewById(R.id.ll_par);
        hkjsxx = findViewById(R.id.hkjsxx);
        ll_yhkhkje = findViewById(R.id.ll_yhkhkje);
        gjjzhxx = findViewById(R.id.gjjzhxx);
        et_hkzje = findViewById(R.id.et_hkzje);
        et_yhkhkje = findViewById(R.id.et_yhkhkje);
        et_tqhkbj = findViewById(R.id.et_tqhkbj);
        et_xdkqs = findViewById(R.id.et_xdkqs);
        et_tqje = findViewById(R.id.et_tqje);
        et_fkyhzh = findViewById(R.id.et_fkyhzh);
        et_xcslx = findViewById(R.id.et_xcslx);
        et_syqx = findViewById(R.id.et_syqx);
        tv_grzh = findViewById(R.id.tv_grzh);
        tv_xm = findViewById(R.id.tv_xm);
        tv_grzhye = findViewById(R.id.tv_grzhye);
        tv_lcje = findViewById(R.id.tv_lcje);
        tv_zdktqje = findViewById(R.id.tv_zdktqje);
        tv_fkzhhm = findViewById(R.id.tv_fkzhhm);
        tv_sqdkjqrq = findViewById(R.id.tv_sqdkjqrq);
        tv_kssc = findViewById(R.id.tv_kssc);
        bt_js = findViewById(R.id.bt_js);
        sqhsyhke = findViewById(R.id.sqhsyhke);
        sqhdqrq = findViewById(R.id.sqhdqrq);

        sqhsyhke_title = findViewById(R.id.sqhsyhke_title);
        sqhdqrq_title = findViewById(R.id.sqhdqrq_title);
    }

    private void initSpinner() {
        // Spinner positions map to codes in the listener below, and position 0 is the placeholder.
        String[] hklxs = new String[]{"请选择","提前全部还款","提前部分还款"};
        spinner_hklx.setSpinnerAdapter(new TitleSpinnerAdapter(this, hklxs));
        spinner_hklx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder resets the funding choice, the principal, the total and the
                // apply options, so no earlier figures survive.
                if (i == 0) {
                    hklx = "";
                    spinner_hkfs.setSelection(0);//还款方式置为请选择
                    spinner_hkfs.setEnabled(true);//还款方式可用
                    et_hkzje.setEnabled(false);//还款总金额置为不可用
                    spinner_sfsq.setVisibility(View.GONE);//是否申请去掉
                    ll_qs.setVisibility(View.GONE);//新贷款期数去掉
                    et_tqhkbj.setText("");//提前还款本金置空
                    spinner_sfsq.setSelection(0);//是否申请置为否
                    ll_xcslx.setVisibility(View.GONE);//续存剩利息去掉
                    ll_syqx.setVisibility(View.GONE);//剩余期限去掉
                    et_hkzje.setText("");
                } else if (i == 1) {
                    hklx = "2";
                    spinner_hkfs.setSelection(0);//还款方式置为请选择
                    spinner_hkfs.setEnabled(true);//还款方式可用
                    ll_qs.setVisibility(View.GONE);
                    spinner_sfsq.setVisibility(View.GONE);
                    spinner_sfsq.setSelection(0);
                    et_tqhkbj.setText("");//提前还款本金置空
                    et_hkzje.setEnabled(false);
                    et_hkzje.setText(ahdrepayallamt1);

                    ll_xcslx.setVisibility(View.GONE);//续存剩利息去掉
                    ll_syqx.setVisibility(View.GONE);//剩余期限去掉
                    ll_tqhbj.setVisibility(View.GONE);//提前还款本金去掉
                    ll_hkzje.setVisibility(View.VISIBLE);//还款总金额显示
                } else if (i == 2) {
                    // hkfs is assigned before setSelection(1) so the code is "6" even before the
                    // funding spinner reports its own selection. The spinner is then disabled to
                    // keep partial repayment on bank card only.
                    hkfs = "6";
                    hklx = "3";
                    spinner_hkfs.setSelection(1);//还款方式置为银行卡，不可用
                    spinner_hkfs.setEnabled(false);
                    ll_qs.setVisibility(View.VISIBLE);//新贷款期数放开
                    spinner_sfsq.setVisibility(View.VISIBLE);//是否申请放开
                    spinner_sfsq.setSelection(0);
                    et_hkzje.setEnabled(false);//还款总金额不可用
                    et_tqhkbj.setText("");//提前还款本金置为空
                    et_hkzje.setText("");//还款总金额置为空
                    ll_xcslx.setVisibility(View.VISIBLE);//续存剩利息放开
                    ll_syqx.setVisibility(View.VISIBLE);//剩余期限放开
                    ll_tqhbj.setVisibility(View.VISIBLE);//提前还款本金放开
                    ll_hkzje.setVisibility(View.VISIBLE);
                    // The material list for bank card payment is fetched directly, because the
                    // funding spinner is locked for this type.
                    getCLlist("6");//查询材料清单接口
                }

                // The controls section is hidden only when both codes are empty.
                if (hkfs.equals("") && hklx.equals("")){
                    ll_contro.setVisibility(View.GONE);
                }else{
                    ll_contro.setVisibility(View.VISIBLE);
                }

                // Full repayment from the fund needs no repayment calculation fields.
                if (hklx.equals("2") && hkfs.equals("3")){
                    hkjsxx.setVisibility(View.GONE);
                }else{
                    hkjsxx.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String[] hkfss = new String[]{"请选择","银行卡","公积金","银行卡+住房公积金"};
        spinner_hkfs.setSpinnerAdapter(new TitleSpinnerAdapter(this, hkfss));
        spinner_hkfs.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map to codes: 1 gives "6", 2 gives "3" and 3 gives "7". Position 0
                // clears the code and hides the fund account section.
                if (i == 0) {
                    hkfs = "";
                    gjjzhxx.setVisibility(View.GONE); //公积金账户信息置为不可见
                    ll_yhkhkje.setVisibility(View.GONE); //银行卡还款金额置为不可见
                } else if (i == 1) {
                    hkfs = "6";
                    gjjzhxx.setVisibility(View.GONE); //公积金账户信息置为不可见
                    ll_yhkhkje.setVisibility(View.GONE); //银行卡还款金额置为不可见
                } else if (i == 2) {
                    hkfs = "3";
                    // Queries the fund figures using the total currently in et_hkzje. For full
                    // repayment that is the prefilled full amount.
                    jstqje();//查询提取公积金金额
                    gjjzhxx.setVisibility(View.VISIBLE); //公积金账户信息置为可见
                    ll_yhkhkje.setVisibility(View.GONE); //银行卡还款金额置为不可见
                } else if (i == 3) {
                    hkfs = "7";
                    jstqje();//查询提取公积金金额
                    gjjzhxx.setVisibility(View.VISIBLE); //公积金账户信息置为可见
                    ll_yhkhkje.setVisibility(View.VISIBLE); //银行卡还款金额置为可见
                }

                // Each real funding choice fetches its own material list, which replaces cllbnBean
                // and the seqno sent onward.
                if (i != 0){
                    getCLlist(hkfs);
                }

                if (hkfs.equals("") && hklx.equals("")){
                    ll_contro.setVisibility(View.GONE);
                }else{
                    ll_contro.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        String[] sfsqs = new String[]{"否","是"};
        spinner_sfsq.setSpinnerAdapter(new TitleSpinnerAdapter(this, sfsqs));
        spinner_sfsq.setSelection(0);
        spinner_sfsq.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // "否" hides the term input and clears it. sfjs and sfsq are assigned after the
                // clear, so this "0" overrides the "1" that the text watcher sets during
                // setText("").
                if (i == 0) {
                    ll_qs.setVisibility(View.GONE);
                    et_xdkqs.setText("");//新贷款期数置为空
                    sqhdqrq.setText("");
                    sqhsyhke.setText("");
                    sfsq = "0";
                    sfjs = "0";
                } else {
                    // "是" shows the term input and marks the result as not yet calculated, so the
                    // next button waits for jSyhke.
                    ll_qs.setVisibility(View.VISIBLE);
                    et_xdkqs.setText("");//新贷款期数置为空
                    sqhdqrq.setText("");
                    sqhsyhke.setText("");
                    sfjs = "1";
                    sfsq = "1";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * 查询材料列表
     */
    private void getCLlist(String fundsource) {
        // The progress dialog is not cancelable and is dismissed on error, on success and in
        // onFinished.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // "618" is sent unchanged with the chosen funding code.
        netapi.CLLB("618", fundsource, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures are reported, by matching the exception
                // text; any other error just closes the dialog.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(Tqhk2Activity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(Tqhk2Activity.this, "请求服务器超时!");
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
                // The response is parsed in two steps, because fpdata_pat holds the material list
                // as a nested JSON string.
                cllbnBean = gson.fromJson(result, new TypeToken<CllbnBean>() {
                }.getType());
                String fpdata_pat = cllbnBean.getFpdata_pat();
                fpdataPatBean = gson.fromJson(fpdata_pat, new TypeToken<List<CllbnBean.FpdataPatBean>>() {
                }.getType());
                // Caches the list under the response seqno and marks every material as not yet
                // full ("0"), so the material screen starts from an empty state.
                BaseApp.Sctp_cllb.put(cllbnBean.getSeqno(), fpdataPatBean);
                for (int i=0;i< BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).size();i++){
                    BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).get(i).setFull("0");
                }
                // Clears the shared BaseApp.clListMap whenever a new material list arrives.
                BaseApp.clListMap.clear();
                super.onSuccess(result);
            }
        });
    }

    /**
     * 提取金额计算
     */
    private void jstqje() {

        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.TQHKJSTQJE(loancontrnum, et_hkzje.getText().toString().trim(),new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(Tqhk2Activity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(Tqhk2Activity.this, "请求服务器超时!");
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
                tqjejsBean = gson.fromJson(result, new TypeToken<TqjejsBean>() {
                }.getType());
                // The figures are applied only when recode equals "000000". Any other value shows
                // the server message and closes this screen.
                if(tqjejsBean.getRecode().equals("000000")){
                    tv_grzh.setText(BaseApp.getInstance().getSurplusAccount());//个人账号
                    tv_xm.setText(BaseApp.getInstance().getUserName());//姓名
                    // The result is a list of name/info pairs; only bal, retainedamt and drawamt
                    // are used, and the others are ignored.
                    for (int i=0;i<tqjejsBean.getResult().size();i++){
                        String name = tqjejsBean.getResult().get(i).getName();
                        String info = tqjejsBean.getResult().get(i).getInfo();
                        if (name.equals("bal")){//个人账户余额
                            tv_grzhye.setText(info);
                        }else if (name.equals("retainedamt")){//留存金额
                            tv_lcje.setText(info);
                        }else if (name.equals("drawamt")){//最大可提取金额
                            tv_zdktqje.setText(info);
                            //提前全部还款且用公积金还款时不显示还款计算信息
                            if (hklx.equals("2")&&hkfs.equals("3")){
                                hkjsxx.setVisibility(View.GONE);
                                et_tqje.setText(tv_zdktqje.getText().toString().trim());//提取金额
                            }else{
                                hkjsxx.setVisibility(View.VISIBLE);
                                et_tqje.setText("");//提取金额
                            }

                        }
                    }
                }else{
                    ToastUtils.showToast(Tqhk2Activity.this,tqjejsBean.getMsg());
                    finish();
                }
                super.onSuccess(result);
            }

        });
    }

    /**
     * 获取银行列表
     */
    private void httpYhlb() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQYHLB(new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(Tqhk2Activity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(Tqhk2Activity.this, "请求服务器超时!");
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
                if (yinhangBean.getRecode().equals("000000")) {
                    ll_par.setVisibility(View.VISIBLE);
                    // The bank list arrives as a JSON string inside actmp2 and is parsed
                    // separately.
                    final List<SingleYinhangBean> singleYinhangBean = gson.fromJson(yinhangBean.getActmp2(), new TypeToken<List<SingleYinhangBean>>() {
                    }.getType());
                    // The array is one longer than the bank list to hold the placeholder, so
                    // spinner position p maps to bank p-1. For example, 3 banks give 4 entries.
                    String[] yhs = new String[singleYinhangBean.size() + 1];
                    yhs[0] = "请选择";
                    for (int i = 0; i < singleYinhangBean.size(); i++) {
                        yhs[i+1] = singleYinhangBean.get(i).getBankname();
                    }
                    spinner_jsyhmc.setSpinnerAdapter(new TitleSpinnerAdapter(Tqhk2Activity.this, yhs));
                    spinner_jsyhmc.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Picking the placeholder keeps any earlier bankcode and bankaccnm
                            // instead of clearing them.
                            if (position ==0){
                                return;
                            }
                            bankcode = singleYinhangBean.get(position-1).getBakcode();
                            bankaccnm = singleYinhangBean.get(position-1).getBankname();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // The payer name and the loan date come from Intent extras and are shown only
                    // after the bank list loads.
                    tv_fkzhhm.setText(loaneename);
                    tv_sqdkjqrq.setText(lasttransdate);
                    //提前全部还款且用公积金还款时不显示还款计算信息
                    if (hklx.equals("2")&&hkfs.equals("3")){
                        hkjsxx.setVisibility(View.GONE);//还款本金，期数等也不需要
                    }else{
                        hkjsxx.setVisibility(View.VISIBLE);//还款本金，期数等显示
                    }
                } else {
                    showMsgDialog(Tqhk2Activity.this, yinhangBean.getMsg());
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * 计算变更后的月还款额及到期日期
     */
    private void jSyhke() {

        // Uses the inherited mprogressHUD, which both callbacks close through dialogdismiss.
        mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);

        // "5081" and a gateway address built from the app token go to netapi.getBaseRequestParams.
        RequestParams requestParams = netapi.getBaseRequestParams("5081", "https://fund.example/miapp/app00041700.A2040." + BaseApp.getInstance().getAppToken() + "/gateway");

        JSONObject jsonObject = new JSONObject();
        try {
            // Only the contract number is encrypted with BaseApp's aes; the term is sent as typed.
            jsonObject.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));//贷款合同编号
            jsonObject.put("remainterms", et_xdkqs.getText().toString().trim());//新贷款期数
            //还款后的剩余贷款本金
            Double d1=Double.parseDouble(undueprin);
            Double d2=Double.parseDouble(et_tqhkbj.getText().toString().trim());
            Double d3=d1-d2;
            DecimalFormat     df = new DecimalFormat("#.00");
            jsonObject.put("loanbal", df.format(d3));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON object is sent as the single form field ybmapMessage.
        requestParams.addBodyParameter("ybmapMessage", jsonObject.toString().trim());
        x.http().post(requestParams, new NetCommonCallBack<String>() {


            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();

                // A local Gson is built here and shadows the inherited gson field inside this
                // callback.
                Gson gson = new GsonBuilder().create();
                bghjsBean = gson.fromJson(result, new TypeToken<BghjsBean>() {
                }.getType());
                if (bghjsBean.getRecode().equals("000000")) {
                    sfjs = "0";//变更计算完成
                    // View updates are posted with runOnUiThread. The titles and values come from
                    // the monthrepayamt and shttermenddate entries.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i=0;i<bghjsBean.getResult().size();i++){
                                if (bghjsBean.getResult().get(i).getName().equals("monthrepayamt")){//申请后月还款
                                    sqhsyhke_title.setText(bghjsBean.getResult().get(i).getTitle());
                                    sqhsyhke.setText(bghjsBean.getResult().get(i).getInfo());
                                }else if (bghjsBean.getResult().get(i).getName().equals("shttermenddate")){//申请后最后还款日
                                    sqhdqrq_title.setText(bghjsBean.getResult().get(i).getTitle());
                                    sqhdqrq.setText(bghjsBean.getResult().get(i).getInfo());
                                }
                            }
                        }
                    });

                }else{
                    // A non-matching recode keeps the result marked stale, so the next button
                    // stays blocked until a recalculation succeeds.
                    sfjs = "1";//变更未计算完成
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(Tqhk2Activity.this,bghjsBean.getMsg());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error leaves sfjs unchanged, so a pending recalculation still blocks the next
                // button.
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }
}
