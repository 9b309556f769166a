/*
 * Drives a loan repayment-mode change screen in a fixed chain of requests: loan details are loaded
 * first, then the repayment-mode dictionary, then the material list for business code "607". Each
 * step starts only from the previous step's success callback. The loan rows fill the list, and a
 * footer holds the reason field, the new-mode spinner, the upload link and the submit button.
 * Submitting sends the account and contract number (both AES-encrypted), the chosen mode and the
 * upload data to the gateway. The screen closes only when the gateway returns "000000".
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.DkfsbgAdapter;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.DjzdBean;
import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.Bean.JkhtbhBean;
import com.melriza.ykgjj.Bean.SucessCommenBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 还款方式变更
 */
public class HkfsbgActivity extends BaseActivity {
    private static final String TAG = "HkfsbgActivity";
    private LinearLayout parll;
    private TextView name_title;
    private TextView name_info;
    private TextView zjhm_title;
    private TextView zjhm_info;
    private TextView jkrsjhm_title;
    private TextView jkrsjhm_info;
    private TextView dkffrq_title;
    private TextView dkffrq_info;
    private TextView htdkje_title;
    private TextView htdkje_info;
    private TextView jkqs_title;
    private TextView jkqs_info;
    private TextView dkhkfs_title;
    private TextView dkhkfs_info;
    private TextView syqs_title;
    private TextView syqs_info;
    private TextView dkye_title;
    private TextView dkye_info;
    private ListView listview_common;
    private LinearLayout footerView;
    private EditText bgyy;
    private TitleSpinnerLayout spinner_xhkfs;
    private Button btn_tj;
    private TextView tv_tip;
    private TextView tv_kssc;

    private ProgressHUD mProgressHUD;
    private int timeouti = 60 * 1000;
    private TimeCount timer;
    /**
     * Parsed loan-detail response; the loan contract number and the creason value are copied out
     * of its result entries.
     */
    private Hqdkxx hqdkxx;
    private JkhtbhBean jkhtbhBean;
    private String dkhkfs = "";
    private String dkhkfsOld = "";
    /**
     * Text of the spinner item now selected; postData maps it to the newrepaymode code.
     */
    private String strhkfs = "";
    /**
     * Taken from the "loancontrnum" entry of the loan details; it stays null if that entry is
     * absent.
     */
    private String loancontrnum;
    private DjzdBean djzdBean;
    private SucessCommenBean sucessCommenBean;
    /**
     * Spinner position; 0 is the "请选择" placeholder, so any value above 0 means a real mode was
     * picked.
     */
    private int selectedHkfs = 0; 			//选中项 0
    /**
     * "1" until the upload link is tapped, when it becomes "2"; the submit handler refuses to send
     * while it is "1".
     */
    private String sfsctp = "1";
    /**
     * Set only by getCLlist on success; the upload link does nothing while it is null, and
     * postData reads its seqno.
     */
    private CllbnBean cllbnBean;
    private List<CllbnBean.FpdataPatBean> fpdataPatBean;
    /**
     * Info of the result entry named "creason"; submit is refused when it equals the selected mode
     * text.
     */
    private String creason = "";

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款方式变更");
        // Checks run in a fixed order: upload link tapped, BaseApp.actmp2048 non-empty, a real
        // mode selected, mode differs from creason. Only then is postData called, so the upload
        // data and a non-placeholder mode always reach the request.
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(sfsctp)) {
                    Toast.makeText(HkfsbgActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                } else {
                    if ("".equals(BaseApp.actmp2048)) {
                        Toast.makeText(HkfsbgActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                    } else {
                        if(selectedHkfs == 0){
                            ToastUtils.show(HkfsbgActivity.this, "请选择新还款方式！",1);
                        }else if(creason.equals(strhkfs)){
                            ToastUtils.show(HkfsbgActivity.this, "当前还款方式已经为"+strhkfs+",请选择其他还款方式！",1);
                        }else{
                            postData();
                        }
                    }
                }
            }
        });
        // Starts the request chain; the spinner and upload link stay unpopulated until the later
        // callbacks finish.
        loadData();
        spinner_xhkfs.setTitle("新还款方式");
        tv_kssc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently until the material list has arrived, so seqno and the stored
                // list are never read from a null bean.
                if (cllbnBean == null) {
                    return;
                }
                // The flag is set before launching, so the first submit check passes even if the
                // user returns without uploading; the actmp2048 check still guards that case.
                sfsctp = "2";
                Intent intent = new Intent(HkfsbgActivity.this, CllbActivity.class);
                intent.putExtra("seqno", cllbnBean.getSeqno());
                // Passes the list that getCLlist stored under the same seqno, with request code
                // 100.
                intent.putExtra("mList", (Serializable) BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()));
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void findView() {
        parll = (LinearLayout) findViewById(R.id.parll);
        listview_common = (ListView) findViewById(R.id.listview_common);
        // The footer is inflated without a parent so it can be attached through addFooterView.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.hkfsbg_footer_layout, null);
        bgyy = (EditText) footerView.findViewById(R.id.bgyy);
        btn_tj = (Button) footerView.findViewById(R.id.btn_tj);
        tv_tip = (TextView) footerView.findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.VISIBLE);
        tv_kssc = (TextView) footerView.findViewById(R.id.tv_kssc);
        spinner_xhkfs = (TitleSpinnerLayout) footerView.findViewById(R.id.spinner_xhkfs);
        // The footer is added here, before loadData's callback calls setAdapter, which older
        // ListView versions require for footers to show.
        listview_common.addFooterView(footerView);
    }

    private void postData() {
        // Cancelable progress dialog; both onSuccess and onError dismiss it through dialogdismiss.
        mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "请稍候...", true, false, null);
        RequestParams params = netapi.getBaseRequestParams("5081",
                "https://api.example/miapp/APP_ID_PLACEHOLDER.A2012." + BaseApp.getInstance().getAppToken()
                + "/gateway");
        JSONObject object = new JSONObject();
        try {
            // Account and contract number are encrypted with the app's AES helper before being put
            // in the body.
            object.put("accnum", BaseApp.getInstance().aes.encrypt(BaseApp.getInstance()
                    .getSurplusAccount()));
            object.put("loancontrnum", BaseApp.getInstance().aes.encrypt(loancontrnum));
            // Only the exact text "等额本金" maps to "2"; every other selected mode, whatever its
            // name, is sent as "1".
            if(strhkfs.equals("等额本金")){
                object.put("newrepaymode", "2");
            }else{
                object.put("newrepaymode", "1");
            }
            object.put("reason", bgyy.getText().toString().trim());
            // cllbnBean is non-null here because sfsctp can only leave "1" through the upload
            // link, which returns early while the bean is null.
            object.put("qdwybs",cllbnBean.getSeqno());
            object.put("wsywlch", "607");
            object.put("actmp2048", BaseApp.actmp2048);
            object.put("wsdzdafl", "99");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as one form field, not as separate parameters.
        params.addBodyParameter("ybmapMessage", object.toString().trim());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialogdismiss();
                Gson gson = new GsonBuilder().create();
                sucessCommenBean = gson.fromJson(result,
                        new TypeToken<SucessCommenBean>() {
                        }.getType());
                // "000000" is the only code treated as success; the toast and finish run on the UI
                // thread, and any other code shows the server message instead.
                if (sucessCommenBean.getRecode().equals("000000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(HkfsbgActivity.this, "信息变更成功！");
                            finish();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMsgDialog(HkfsbgActivity.this, sucessCommenBean.getMsg());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed submit only hides the dialog; the form keeps its values so the user can
                // retry.
                dialogdismiss();
            }
        });
    }

    private void loadData() {
        ProgressHUD mprogressHUD = ProgressHUD.show(HkfsbgActivity.this, "请求中...", false, false, null);
        // onSuccess, onError and onFinished can each dismiss the dialog, so it may be dismissed
        // more than once per request.
        netapi.HQDKXX(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures show a toast; other errors just close the
                // dialog, and the chain stops there.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请求服务器超时!");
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
                hqdkxx = gson.fromJson(result,
                        new TypeToken<Hqdkxx>() {
                        }.getType());
                if (hqdkxx.getRecode().equals("000000")) {
                    List<Hqdkxx.ResultBean> mList = new ArrayList<>();
                    for (int i = 0; i < hqdkxx.getResult().size(); i++) {
                        String name = hqdkxx.getResult().get(i).getName();
                        // creason is read whatever format1 holds, so it is set even for entries
                        // hidden from the list.
                        if(name.equals("creason")){
                            creason = hqdkxx.getResult().get(i).getInfo();
                        }
                        // Entries with an empty format1 are not shown, and five names are skipped
                        // even when they have one; for example, a "repaymode" entry with a
                        // non-empty format1 is still left out.
                        if (!hqdkxx.getResult().get(i).getFormat1().equals("")) {
                            if (name.equals("repaymode") || name.equals("resuflag") || name.equals("minseq") || name
                                    .equals("basenum") || name.equals("grjcjs")) {
                                continue;
                            } else {
                                mList.add(hqdkxx.getResult().get(i));
                            }
                        }
                        // Like creason, the contract number is captured before and regardless of
                        // the display filter.
                        if (hqdkxx.getResult().get(i).getName().equals("loancontrnum")) {
                            loancontrnum = hqdkxx.getResult().get(i).getInfo();
                        }
                    }
                    listview_common.setAdapter(new DkfsbgAdapter(HkfsbgActivity.this, mList));
                    // The mode dictionary is requested only after a "000000" loan response; on any
                    // other code the chain stops at the message dialog.
                    loadRepayModes();
                } else {
                    showMsgDialog(HkfsbgActivity.this, hqdkxx.getMsg());
                }
                super.onSuccess(result);
            }
        });
    }

    private void loadRepayModes() {
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQDJZD("repaymode", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请求服务器超时!");
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                djzdBean = gson.fromJson(result,
                        new TypeToken<DjzdBean>() {
                        }.getType());
                // The array is one longer than the dictionary so index 0 can hold the placeholder;
                // with 2 entries, the spinner shows 3 items.
                spinner_xhkfs.setSpinnerAdapter(new TitleSpinnerAdapter(HkfsbgActivity.this, getHkfs
                        (djzdBean.getResult().size() + 1)));
                spinner_xhkfs.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long
                            id) {
                        selectedHkfs = position;
                        // Builds the array again to read the label; position 2 with 2 entries
                        // gives the name of result.get(1).get(0).
                        strhkfs = getHkfs(djzdBean.getResult().size() + 1)[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                mprogressHUD.dismiss();
                // Material list loading is chained here, so the upload link only works once the
                // modes have loaded.
                getCLlist();
                super.onSuccess(result);
            }
        });


    }

    /**
     * Index 0 is "请选择", and index i takes the first item of dictionary entry i-1; size must be at
     * most the result count plus one, or get(i - 1) goes out of range.
     */
    public String[] getHkfs(int size) {
        String[] hkfs = new String[size];
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                hkfs[i] = "请选择";
            } else {
                hkfs[i] = djzdBean.getResult().get(i - 1).get(0).getName();
            }
        }
        return hkfs;
    }

    private void getCLlist() {
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // Requests the material list for business code "607", the same value postData sends as
        // wsywlch.
        netapi.CLLB("607", "",new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(HkfsbgActivity.this, "请求服务器超时!");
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
                cllbnBean = gson.fromJson(result, new TypeToken<CllbnBean>() {
                }.getType());
                String fpdata_pat = cllbnBean.getFpdata_pat();
                // fpdata_pat is a JSON string nested inside the response, so it is parsed a second
                // time into the item list.
                fpdataPatBean = gson.fromJson(fpdata_pat, new TypeToken<List<CllbnBean.FpdataPatBean>>() {
                }.getType());
                // The list is stored in the app-wide map under its seqno; the upload link passes
                // this same entry to CllbActivity.
                BaseApp.Sctp_cllb.put(cllbnBean.getSeqno(), fpdataPatBean);
                for (int i = 0; i < BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).size(); i++) {
                    // Every item's full flag is reset to "0" on each load, so earlier upload state
                    // for this seqno is not carried over.
                    BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).get(i).setFull("0");
                }
                // The shared clListMap is cleared whenever this list reloads.
                BaseApp.clListMap.clear();
                super.onSuccess(result);
            }
        });
    }

    @Override
    protected int getLayout() {
        // Supplies the base activity with the layout that holds parll and listview_common, which
        // findView looks up.
        return R.layout.activity_hkfsbg;
    }


}
