/*
 * Shows the data for a full early loan repayment withdrawal and moves on to the next step once the
 * material upload screen has been visited. Three requests run in a chain. loadData fills the first
 * list and, only on a "000000" result, calls loadData2. loadData2 splits the account rows into the
 * two lists, records the payee bank fields and then calls getCLlist for the material list. The
 * tv_kssc click needs that material list and sets sfsctp, and the submit button checks sfsctp and
 * BaseApp.actmp2048 before passing seqno and the stored bank fields to Chgjjdktq2Activity. Fields
 * are filled by callbacks, so their values depend on how far the chain got.
 */
package com.melriza.ykgjj.Activity.ywbl.tqyw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.ywbl.dkyw.CllbActivity;
import com.melriza.ykgjj.Adapter.ChgdAdapter;
import com.melriza.ykgjj.Adapter.LtxtqAdapter;
import com.melriza.ykgjj.Bean.ChgdBean;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.YhkbdcxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.MyListView;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChgjjdktqActivity extends BaseActivity {

    private static final String TAG = "ChgjjdktqActivity";
    private MyListView jbxx;  //基本信息
    private MyListView jsxx;
    private Button btn_tj;
    /**
     * Holds the parsed loadData response, and is replaced on each call.
     */
    private ChgdBean chgdBean;
    private String loancontrnum;
    private String drawamt;
    private LinearLayout ll_par;
    private TextView tv_kssc;
    /**
     * Stays "1" until the upload screen has been opened, when the tv_kssc click sets it to "2".
     * The submit button refuses while it is still "1".
     */
    private String sfsctp = "1";
    /**
     * Material items parsed in getCLlist, so this is null until that request succeeds. The same
     * list object is passed to CllbActivity and refilled in onActivityResult.
     */
    private List<CllbnBean.FpdataPatBean> fpdataPatBean;


    @Override
    protected int getLayout() {
        return R.layout.activity_chgjjdktq;
    }

    @Override
    protected void initParams() {
        setTitle("提前全部偿还公贷提取");
        showBackwardView(true);
        showForwardView(true);
        // Starts the request chain. The click listener below depends on cllbnBean, which only the
        // last request in the chain sets.
        loadData();
        tv_kssc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cllbnBean is null until getCLlist has succeeded, so a tap before that does
                // nothing and sfsctp stays "1".
                if (cllbnBean == null) {
                    return;
                }
                sfsctp = "2";
                Intent intent = new Intent(ChgjjdktqActivity.this, CllbActivity.class);
                intent.putExtra("seqno", cllbnBean.getSeqno());
                intent.putExtra("mList", (Serializable) fpdataPatBean);
                // Request code 200. onActivityResult reads the edited list back from the "mList"
                // extra.
                startActivityForResult(intent,200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a result intent leaves the material list as it was.
        if (data==null){
            return;
        }
        List<CllbnBean.FpdataPatBean> mList = (List<CllbnBean.FpdataPatBean>) data.getSerializableExtra("mList");
        // Refills the existing list in place instead of replacing the reference, so the next tap
        // on tv_kssc sends the edited items. Nothing is copied if getCLlist never produced a list.
        if (fpdataPatBean!=null){
            fpdataPatBean.clear();
            fpdataPatBean.addAll(mList);
        }
    }

    @Override
    protected void findView() {
        jbxx = (MyListView) findViewById(R.id.jbxx);
        jsxx = (MyListView) findViewById(R.id.jsxx);
        tv_kssc = (TextView) findViewById(R.id.tv_kssc);
        ll_par = (LinearLayout) findViewById(R.id.ll_par);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass. sfsctp becomes "2" only after tv_kssc found cllbnBean
                // set, so cllbnBean.getSeqno() below is reached only once the material list has
                // loaded.
                if ("1".equals(sfsctp)) {
                    Toast.makeText(ChgjjdktqActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                } else if ("".equals(BaseApp.actmp2048)) {
                    Toast.makeText(ChgjjdktqActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                } else {
                    // Closing this screen first means that going back from the next screen skips
                    // this one.
                    finish();
                    Intent intent = new Intent(ChgjjdktqActivity.this, Chgjjdktq2Activity.class);
                    intent.putExtra("seqno",  cllbnBean.getSeqno());
                    // The bank fields come from loadData2, and any of them stays null when no row
                    // with the matching name arrived.
                    intent.putExtra("paybank", paybank);
                    intent.putExtra("payeebankaccnm0", payeebankaccnm0);
                    intent.putExtra("payeebankacc0", payeebankacc0);
                    intent.putExtra("payeebankname", payeebankname);
                    intent.putExtra("accname", accname);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadData() {
        // The dialog cannot be cancelled and is dismissed in onError, onSuccess and onFinished.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.JKHTHCX(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Matches the exception class name inside the toString text. Other failures close
                // the dialog without a message, and the chain stops here, so loadData2 and
                // getCLlist never run.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请求服务器超时!");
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
                chgdBean = gson.fromJson(result, new TypeToken<ChgdBean>() {
                }.getType());
                // Only "000000" stores the fields and continues the chain. Any other code shows
                // the message as a toast and stops.
                if (chgdBean.getRecode().equals("000000")) {
                    // Scans every row by name, and if a name repeats, the last row's info is kept.
                    for (int i = 0; i < chgdBean.getResult().size(); i++) {
                        if (chgdBean.getResult().get(i).getName().equals("loancontrnum")) {
                            loancontrnum = chgdBean.getResult().get(i).getInfo();
                        } else if (chgdBean.getResult().get(i).getName().equals("drawamt")) {
                            drawamt = chgdBean.getResult().get(i).getInfo();
                        }
                    }
                    if (chgdBean.getRecode().equals("000000")) {
                        ll_par.setVisibility(View.VISIBLE);
                        // The first list shows every row of this response. loadData2 replaces this
                        // adapter with a filtered one when it succeeds.
                        jbxx.setAdapter(new ChgdAdapter(ChgjjdktqActivity.this, chgdBean.getResult()));
                    } else {
                        showMsgDialog(ChgjjdktqActivity.this, chgdBean.getMsg());
                    }
                    // Chained here so the second request starts only after the first one returned
                    // "000000".
                    loadData2();
                } else {
                    ToastUtils.showToast(ChgjjdktqActivity.this, chgdBean.getMsg());
                }
                super.onSuccess(result);
            }
        });

    }

    private YhkbdcxBean yhkbdcxBean;
    private String accname;
    /**
     * Filled from the format "1" row of that name, which is kept out of the displayed list.
     */
    private String indiaccstate = "";
    private String paybank;    //银行代码
    private String payeebankname;
    private String payeebankacc0; // 银行账号
    private String payeebankaccnm0; // 开户名

    private void loadData2() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQGRZHXX(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请求服务器超时!");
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
                // These local lists shadow the fields of the same names, which is why the adapters
                // below are set through ChgjjdktqActivity.this.
                List<YhkbdcxBean.ResultBean> jbxx = new ArrayList<>();
                List<YhkbdcxBean.ResultBean> jsxx = new ArrayList<>();
                yhkbdcxBean = gson.fromJson(result, new TypeToken<YhkbdcxBean>() {
                }.getType());
                if (yhkbdcxBean.getRecode().equals("000000")) {
                    ll_par.setVisibility(View.VISIBLE);
                    for (int i = 0; i < yhkbdcxBean.getResult().size(); i++) {
                        String name = yhkbdcxBean.getResult().get(i).getName();
                        String info = yhkbdcxBean.getResult().get(i).getInfo();
                        // Format "1" rows go to the first list and format "9" rows to the second,
                        // and rows with any other format are shown in neither. For example, a row
                        // named "bankcode" with format "9" is hidden but still sets paybank below.
                        // A row named "accname" with format "1" is shown and also sets both
                        // accname and payeebankaccnm0.
                        if (yhkbdcxBean.getResult().get(i).getFormat().equals("1")) {
                            if (name.equals("indiaccstate")) {
                                indiaccstate = info;
                            } else {
                                jbxx.add(yhkbdcxBean.getResult().get(i));
                            }
                            if (name.equals("accname")) { // 开户姓名
                                accname = info;
                                payeebankaccnm0 = info;
                            }

                        } else if (yhkbdcxBean.getResult().get(i).getFormat().equals("9")) {
                            if (!name.equals("bankcode")) {
                                jsxx.add(yhkbdcxBean.getResult().get(i));
                            }
                        }
                        // Checked for every row regardless of format, so the bank code, name and
                        // account are captured even when they are not displayed.
                        if (name.equals("bankcode")) { // 银行代码
                            paybank = info;
                        } else if (name.equals("bankname")) {
                            payeebankname = info;
                        } else if (name.equals("bankaccnum")) { // 银行账号
                            payeebankacc0 = info;
                        }
                    }

                    ChgjjdktqActivity.this.jbxx.setAdapter(new LtxtqAdapter(ChgjjdktqActivity.this, jbxx));
                    ChgjjdktqActivity.this.jsxx.setAdapter(new LtxtqAdapter(ChgjjdktqActivity.this, jsxx));
                } else {
                    showMsgDialog(ChgjjdktqActivity.this, yhkbdcxBean.getMsg());
                }
                // Called whatever the response code is, unlike loadData, which stops on a result
                // other than "000000".
                getCLlist();
                super.onSuccess(result);
            }
        });

    }
    private CllbnBean cllbnBean;

    private void getCLlist() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.CLLB("613", "03", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(ChgjjdktqActivity.this, "请求服务器超时!");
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
                // No response code is checked here. fpdata_pat is itself a JSON string, parsed in
                // a second step into the item list.
                cllbnBean = gson.fromJson(result, new TypeToken<CllbnBean>() {
                }.getType());
                String fpdata_pat = cllbnBean.getFpdata_pat();
                fpdataPatBean = gson.fromJson(fpdata_pat,new TypeToken<List<CllbnBean.FpdataPatBean>>(){}.getType());
                super.onSuccess(result);
            }
        });

    }


}
