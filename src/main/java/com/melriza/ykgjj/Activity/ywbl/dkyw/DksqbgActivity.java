/*
 * Shows the borrower's loan details for a loan-term reduction and gates moving on to the next
 * step. When the screen is set up, a loan-info request with "4" runs. Only on its success code are
 * the rows shown and the material list requested with "610". That second response is parsed and
 * stored in the app-wide BaseApp.Sctp_cllb map under its seqno, which the upload screen opened
 * from the footer link reads. The footer button leads to Dksqbg2Activity, carrying the seqno and
 * the raw loan response. It does so only after the upload link was tapped and BaseApp.actmp2048 is
 * no longer empty.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.KhqyhjcAdapter;
import com.melriza.ykgjj.Bean.CllbnBean;
import com.melriza.ykgjj.Bean.Hqdkxx;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.MyListView;
import com.melriza.ykgjj.View.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DksqbgActivity extends BaseActivity {

    private static final String TAG = "DksqbgActivity";
    private MyListView listview_common;
    private Button btn_tj;
    private LinearLayout ll_footer;
    private LinearLayout ll_rb;
    private TextView tv_tip;
    private TextView tv_kssc;
    private Hqdkxx hqdkxx;
    /**
     * Stays null until getCLlist succeeds, which happens only after a successful loan-info
     * response. Both click handlers rely on it being set.
     */
    private CllbnBean cllbnBean;

    private List<CllbnBean.FpdataPatBean> fpdataPatBean;

    /**
     * Within this class it is only ever changed from "1" to "2", in the upload link handler after
     * its null check.
     */
    private String sfsctp = "1"; //是否已进入上传材料，1，未进入；2，已进入

    /**
     * Raw JSON of the loan-info response, forwarded unchanged to the next screen. It stays empty
     * if that request never succeeds.
     */
    private String tmpResult = ""; //返回字符串

    @Override
    protected void initParams() {
        setTitle("贷款缩期");
        showBackwardView(true);
        showForwardView(true);
        loadData();
        btn_tj.setText("下一步");
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two gates must both pass: the upload link has been tapped, and BaseApp.actmp2048
                // has been filled elsewhere. Since sfsctp becomes "2" only when cllbnBean is
                // non-null, getSeqno below cannot hit a null bean.
                if ("1".equals(sfsctp)) {
                    //需先上传图片
                    Toast.makeText(DksqbgActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if ("".equals(BaseApp.actmp2048)) {
                        Toast.makeText(DksqbgActivity.this, "请先上传图片!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(DksqbgActivity.this, Dksqbg2Activity.class);
                        intent.putExtra("seqno", cllbnBean.getSeqno());
                        intent.putExtra("result", tmpResult);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so backing out of the
                        // next step does not return here.
                        finish();
                    }
                }
            }
        });

        tv_kssc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the material list has loaded, so sfsctp also stays "1"
                // until then.
                if (cllbnBean == null) {
                    return;
                }
                sfsctp = "2";

                Intent intent = new Intent(DksqbgActivity.this, CllbActivity.class);
                intent.putExtra("seqno", cllbnBean.getSeqno());
                // Hands over the list that getCLlist stored under the same seqno, with every
                // entry's full flag reset to "0".
                intent.putExtra("mList", (Serializable) BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()));
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void findView() {
        // 调用Activity的 findViewById
        listview_common = (MyListView) findViewById(R.id.listview_common);
        // The footer is inflated on its own and attached to the list, so the button, tip and
        // upload link scroll below the rows. The ll_rb part is hidden and the tip is shown for
        // this screen.
        ll_footer = (LinearLayout) View.inflate(this, R.layout.qyjc_footer_layout, null);
        btn_tj = (Button) ll_footer.findViewById(R.id.btn_tj);
        ll_rb = (LinearLayout) ll_footer.findViewById(R.id.ll_rb);
        ll_rb.setVisibility(View.GONE);
        tv_tip = (TextView) ll_footer.findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.VISIBLE);
        tv_kssc = (TextView) ll_footer.findViewById(R.id.tv_kssc);
        listview_common.addFooterView(ll_footer);
    }

    private void loadData() {
        // The HUD cannot be cancelled by the user. It is dismissed from onError, onFinished and
        // onSuccess, so it closes on every outcome.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.HQDKXX("4", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures produce a message, matched by class name
                // inside the exception text. Any other error just closes the HUD.
                if (e.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(DksqbgActivity.this, "请检查网络设置!");
                } else if (e.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(DksqbgActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                tmpResult = result;
                mprogressHUD.dismiss();
                hqdkxx = gson.fromJson(result, new TypeToken<Hqdkxx>() {
                }.getType());
                // Any other recode shows the server message and skips getCLlist, leaving cllbnBean
                // null and the footer link inert.
                if (hqdkxx.getRecode().equals("000000")) {
                    //显示贷款信息
                    List<Hqdkxx.ResultBean> beanList = new ArrayList<>();
                    List<Hqdkxx.ResultBean> tspzList = new ArrayList<>();
                    // Rows with format3 "1" go above the divider, and rows with "2" go below it.
                    // Rows with any other format3, or named "repaymode", are dropped. For example
                    // [A:"1", B:"2", repaymode:"1", C:"3"] becomes [A, divider, B].
                    for (int i = 0; i < hqdkxx.getResult().size(); i++) {
                        if ("1".equals(hqdkxx.getResult().get(i).getFormat3())) {
                            if (!"repaymode".equals(hqdkxx.getResult().get(i).getName())) {
                                beanList.add(hqdkxx.getResult().get(i));
                            }
                        } else if ("2".equals(hqdkxx.getResult().get(i).getFormat3())) {
                            if (!"repaymode".equals(hqdkxx.getResult().get(i).getName())) {
                                tspzList.add(hqdkxx.getResult().get(i));
                            }
                        }
                    }

                    List<Hqdkxx.ResultBean> allList = new ArrayList<>();
                    allList.addAll(beanList);
                    //添加分隔节点
                    Hqdkxx.ResultBean nullNode = new Hqdkxx.ResultBean();
                    nullNode.setName("divider");
                    allList.add(nullNode);
                    allList.addAll(tspzList);
                    listview_common.setAdapter(new KhqyhjcAdapter(DksqbgActivity.this, allList));
                    Utils.setListViewHeightBasedOnChildren(listview_common);
                    // The material list is requested only here, after the loan rows are on screen.
                    getCLlist();
                } else {
                    showMsgDialog(DksqbgActivity.this, hqdkxx.getMsg());
                }
                super.onSuccess(result);
            }
        });
    }

    private void getCLlist() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        netapi.CLLB("610", "", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (e.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(DksqbgActivity.this, "请检查网络设置!");
                } else if (e.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(DksqbgActivity.this, "请求服务器超时!");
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
                // fpdata_pat holds JSON text inside the JSON, so it is parsed a second time into
                // the entry list.
                String tps = cllbnBean.getFpdata_pat();
                fpdataPatBean = gson.fromJson(tps, new TypeToken<List<CllbnBean.FpdataPatBean>>() {
                }.getType());

                // Replaces any list already stored for this seqno in the shared map.
                BaseApp.Sctp_cllb.put(cllbnBean.getSeqno(), fpdataPatBean);
                //初始化是否已使用
                for (int i = 0; i < BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).size(); i++) {
                    BaseApp.Sctp_cllb.get(cllbnBean.getSeqno()).get(i).setFull("0");
                }
                // Clears clListMap so nothing from a previous upload attempt carries over.
                BaseApp.clListMap.clear();
                super.onSuccess(result);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dksqbg;
    }
}
