/*
 * Loads the loan withholding information, shows it as two titled sections in a list, and then
 * loads the material list that CllbActivity edits. The order is fixed: a successful loadData calls
 * getCLlist, which sets cllbnBean and stores the material items in BaseApp.Sctp_cllb with every
 * full flag reset to "0". A footer inflated into the list holds the sign/cancel radio buttons, the
 * button that opens CllbActivity and the submit button. Submit posts QYLX, the encrypted
 * loancontrnum, the material seqno and BaseApp.actmp2048, which CllbActivity fills in.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.Khqyhjc2Adapter;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.Bean.SucessCommenBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ListViewUtils;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.MyListView;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DkkhqyhjcActivity extends BaseActivity {
    private static final String TAG = "DkkhqyhjcActivity";
    private MyListView listview_common;
    private Button btn_tj;
    private LinearLayout ll_footer2;
    private RadioGroup radioGroup;
    private RadioButton qdRadio;
    private RadioButton jcRadio;
    private TextView tv_kssc;
    private Hqdkxx hqdkxx;
    private SucessCommenBean sucessCommenBean;
    private CllbnBean cllbnBean;
    private List<CllbnBean.FpdataPatBean> fpdataPatBean;
    private LinearLayout ll_header1;
    private LinearLayout ll_header2;

    private String khqy = "khqy";
    /**
     * Filled from the "state" entry of the loan info; the toasts treat "1" as signed and "2" as
     * not signed.
     */
    private String qyState = "";

    private String QYLX = "1";//签约类型
    private String loancontrnum = "";//账号信息

    private String reason = "";//解除代扣原因
    /**
     * Stays "1" until the material list has been opened once, and submit is blocked while it is
     * "1".
     */
    private String sfsctp = "1";//1，2
    @Override
    protected int getLayout() {
        return R.layout.activity_dkkhqyhjc;
    }

    @Override
    protected void initParams() {
        setTitle("公积金代扣维护");
        showBackwardView(true);
        showForwardView(true);
        // The request is asynchronous, so the listeners below are in place before its result
        // arrives.
        loadData();
        btn_tj.setText("提交");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                //更据id判断选中的是哪个
                if (radioButtonId == R.id.qdRadio) {
                    qdRadio.setTextColor(getResources().getColor(R.color.main_blue));
                    jcRadio.setTextColor(getResources().getColor(R.color.text_gray));
                    QYLX = "1";
                } else if (radioButtonId == R.id.jcRadio) {
                    jcRadio.setTextColor(getResources().getColor(R.color.main_blue));
                    qdRadio.setTextColor(getResources().getColor(R.color.text_gray));
                    QYLX = "2";
                }
            }
        });
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a cancel while not signed is rejected, then a sign
                // while already signed, then a material list never opened, then an empty picture
                // string. Only when all four pass is postData called.
                if ("2".equals(qyState)&&QYLX.equals("2")) {
                    Toast.makeText(DkkhqyhjcActivity.this, "当前签约状态为未签约，无法进行解除签约操作！!", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(qyState)&&QYLX.equals("1")) {
                    Toast.makeText(DkkhqyhjcActivity.this, "当前签约状态为已签约，无法进行签约操作！!", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(sfsctp)) {
                    Toast.makeText(DkkhqyhjcActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                }else if ("".equals(BaseApp.actmp2048)) {
                    Toast.makeText(DkkhqyhjcActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                } else{
                    postData();
                }

            }
        });
        tv_kssc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cllbnBean is null until getCLlist succeeds, or again after the material data
                // parsed to null, so the tap does nothing then.
                if (cllbnBean == null) {
                    return;
                }
                // This is set before CllbActivity starts, so merely opening the list clears this
                // submit check even if the user backs out.
                sfsctp = "2";
                Intent intent = new Intent(DkkhqyhjcActivity.this, CllbActivity.class);
                intent.putExtra("seqno", cllbnBean.getSeqno());
                // The list stored under this seqno by getCLlist, or later by CllbActivity itself,
                // is handed over so earlier picture state is kept.
                intent.putExtra("mList", (Serializable) BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()));
                startActivityForResult(intent, 100);
            }
        });
    }

    private void loadData() {
        ProgressHUD mprogressHUD = ProgressHUD.show(DkkhqyhjcActivity.this, "请求中...", false, false, null);
        netapi.HQDKXX("1", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures of this request only close the progress dialog, without any message.
                mprogressHUD.dismiss();
            }



            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                hqdkxx = gson.<Hqdkxx>fromJson(result, new TypeToken<Hqdkxx>() {
                }.getType());
                // "000000" is the only response code treated as success; anything else shows the
                // server message.
                if (hqdkxx.getRecode().equals("000000")) {
                    List<Hqdkxx.ResultBean> list1 = new ArrayList<>();
                    List<Hqdkxx.ResultBean> list2 = new ArrayList<>();
                    // loancontrnum and reason are captured whatever their format. Format "1"
                    // entries go to the loan section, and format "2" entries go to the signing
                    // section, except "state", which sets qyState instead of being shown. Entries
                    // with any other format are not displayed.
                    for (int i = 0; i < hqdkxx.getResult().size(); i++) {
                        if (hqdkxx.getResult().get(i).getName().equals("loancontrnum")) {
                            loancontrnum = hqdkxx.getResult().get(i).getInfo();
                        }else if (hqdkxx.getResult().get(i).getName().equals("reason")) {
                            reason= hqdkxx.getResult().get(i).getInfo();
                        }
                        if (hqdkxx.getResult().get(i).getFormat().equals("1")) {
                            list1.add(hqdkxx.getResult().get(i));
                        } else if (hqdkxx.getResult().get(i).getFormat().equals("2")) {
                            if (hqdkxx.getResult().get(i).getName().equals("state")) {
                                qyState = hqdkxx.getResult().get(i).getInfo();
                            } else {
                                list2.add(hqdkxx.getResult().get(i));
                            }
                        }
                    }
                    // Rows are a "title" row, the loan entries, a second "title" row and the
                    // signing entries. For example, 3 loan entries and 2 signing entries give 7
                    // rows.
                    List<Hqdkxx.ResultBean> list = new ArrayList<Hqdkxx.ResultBean>();

                    Hqdkxx.ResultBean tittle1 =new   Hqdkxx.ResultBean();
                    tittle1.setName("title");
                    tittle1.setInfo("贷款信息");
                    list.add(tittle1);
                    list.addAll(list1);

                    Hqdkxx.ResultBean tittle2 =new   Hqdkxx.ResultBean();
                    tittle2.setName("title");
                    tittle2.setInfo("签约信息");
                    list.add(tittle2);
                    list.addAll(list2);


                    listview_common.setAdapter(new Khqyhjc2Adapter(DkkhqyhjcActivity.this, list));
                    ListViewUtils.setListViewHeightBasedOnChildren(listview_common);
                    // The material list is requested only after the loan info succeeds, so a
                    // failure here leaves cllbnBean null and the material button inactive.
                    getCLlist();
                    super.onSuccess(result);
                } else {
                    ToastUtils.show(DkkhqyhjcActivity.this, hqdkxx.getMsg(), Toast.LENGTH_LONG);
                }


            }
        });

    }
    private void postData() {
        ProgressHUD mprogressHUD = ProgressHUD.show(DkkhqyhjcActivity.this, "请求中...", false, false, null);

        // postData is reachable only with sfsctp "2", which is set only after the null check on
        // cllbnBean passed. Of the four values sent, only loancontrnum is encrypted, through
        // BaseApp's aes instance.
        netapi.QYHJC(QYLX, BaseApp.getInstance().aes.encrypt(loancontrnum),cllbnBean.getSeqno(),BaseApp.actmp2048 ,new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Errors are classified by the exception's text; any error other than a connection
                // failure or a socket timeout shows no message.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(DkkhqyhjcActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(DkkhqyhjcActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                sucessCommenBean = gson.fromJson(result, new TypeToken<SucessCommenBean>() {
                }.getType());
                if (sucessCommenBean.getRecode().equals("000000")) {
                    ToastUtils.show(DkkhqyhjcActivity.this, "操作成功！", Toast.LENGTH_LONG);
                    // The screen closes only on a success code; otherwise it stays open so the
                    // user can retry.
                    finish();
                } else {
                    ToastUtils.show(DkkhqyhjcActivity.this, sucessCommenBean.getMsg(), Toast.LENGTH_LONG);
                }
                mprogressHUD.dismiss();
                super.onSuccess(result);
            }
        });
    }

    @Override
    protected void findView() {
        listview_common = (MyListView) findViewById(R.id.listview_common);
        // The controls live in a footer view added to the list, so they are looked up in the
        // footer, not the activity layout, and scroll with the rows.
        ll_footer2 = (LinearLayout) View.inflate(DkkhqyhjcActivity.this,R.layout.qyjc_footer_layout , null);
        radioGroup = (RadioGroup) ll_footer2.findViewById(R.id.radioGroup);
        qdRadio = (RadioButton) ll_footer2.findViewById(R.id.qdRadio);
        jcRadio = (RadioButton) ll_footer2.findViewById(R.id.jcRadio);
        tv_kssc = (TextView) ll_footer2.findViewById(R.id.tv_kssc);
        listview_common.addFooterView(ll_footer2);
        btn_tj = (Button) ll_footer2.findViewById(R.id.btn_tj);
    }
    private void getCLlist() {
        final ProgressHUD mProgressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.CLLB("606","",new NetCommonCallBack<String>(){

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mProgressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(DkkhqyhjcActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(DkkhqyhjcActivity.this, "请求服务器超时!");
                }
            }


            @Override
            public void onFinished() {
                super.onFinished();
                mProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                mProgressHUD.dismiss();
                cllbnBean = gson.<CllbnBean>fromJson(result, new TypeToken<CllbnBean>() {
                }.getType());
                // fpdata_pat is itself a JSON string, so it is parsed a second time into the item
                // list.
                String fpdata_pat = cllbnBean.getFpdata_pat();
                fpdataPatBean = gson.<List<CllbnBean.FpdataPatBean>>fromJson(fpdata_pat, new TypeToken<List<CllbnBean.FpdataPatBean>>() {
                }.getType());
                // Clearing cllbnBean here keeps the material button inactive when the list could
                // not be parsed.
                if (fpdataPatBean == null) {
                    cllbnBean = null;
                    return;
                }
                BaseApp.Sctp_cllb.put(cllbnBean.getSeqno(), fpdataPatBean);
                // Every item starts with full "0", so CllbActivity's submit rejects each type "1"
                // item until its full flag is changed.
                for (int i = 0; i < BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).size(); i++) {
                    //默认设置为都没有传完
                    BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).get(i).setFull("0");
                }
                BaseApp.clListMap.clear();
                super.onSuccess(result);
            }
        });

    }





}
