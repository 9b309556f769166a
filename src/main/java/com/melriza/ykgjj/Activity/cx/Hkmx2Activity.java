/*
 * Shows a paged list of repayment details for the contract number "hth" between the "starttime"
 * and "endtime" intent extras. httpRequest sends the encrypted contract number with pageNum and a
 * page size of 10. Each response's result rows are appended to allData, and on code "000000" a new
 * HkmxAdaper is set over all rows gathered so far. Pull-to-refresh clears allData and returns to
 * page 1; load-more moves to the next page only when the last response held at least 10 rows.
 */
package com.melriza.ykgjj.Activity.cx;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.HkmxAdaper;
import com.melriza.ykgjj.Bean.HkmxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款明细
 */
public class Hkmx2Activity extends BaseActivity {

    private static String TAG = "Hkmx2Activity";
    private HkmxAdaper mAdapter;
    private HkmxBean hkmxBean;
    private String hth, starttime, endtime;
    private XListView mxListView;
    /**
     * pageNum starts at 1 and is sent as text; pageRange is the page size, also sent as text.
     */
    private int pageNum = 1, pageRange = 10;
    /**
     * Each element is one row's list of result entries, gathered across every page loaded since
     * the last refresh.
     */
    private List<List<HkmxBean.ResultBean>> allData;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("还款明细");
        allData = new ArrayList<>();
        hth = getIntent().getStringExtra("hth");
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");
        mxListView.setPullRefreshEnable(true);
        mxListView.setPullLoadEnable(true);
        mxListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mxListView.setPullLoadEnable(true);

                // The old rows are cleared before page 1 is requested, so the refreshed list does
                // not repeat them.
                allData.clear();
                pageNum = 1;
                httpRequest(hth);
            }

            @Override
            public void onLoadMore() {
                // The threshold 10 matches pageRange: if the last page returned, for example, 7
                // rows, there is taken to be no next page and load-more is switched off. If no
                // response has arrived yet, load-more is also switched off.
                if (hkmxBean != null && hkmxBean.getResult().size() >= 10) {
                    pageNum++;
                    mxListView.setPullLoadEnable(true);
                    httpRequest(hth);
                } else {
                    mxListView.setPullLoadEnable(false);
                }
            }
        });
        httpRequest(hth);
    }

    @Override
    protected void findView() {
        mxListView = (XListView) findViewById(R.id.hkmx_lv);
    }

    /***
     * 还款明细信息获取
     */
    private void httpRequest(String contractNum) {
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // The contract number is AES-encrypted with BaseApp's cipher, and the page values go out
        // as strings.
        netapi.GJJHKMX(BaseApp.getInstance().aes.encrypt(contractNum), pageNum + "", pageRange + "", starttime, endtime, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // This override does not call super.onError; it only closes the progress dialog
                // and the refresh header and shows a toast for connection or timeout errors.
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(Hkmx2Activity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(Hkmx2Activity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
                Gson gson = new GsonBuilder().create();
                hkmxBean = gson.fromJson(result, new TypeToken<HkmxBean>() {
                }.getType());
                // Rows are appended before the result code is checked, so rows from a non-success
                // response still enter allData and show once a later success rebuilds the adapter.
                if (hkmxBean != null)
                    if (hkmxBean.getResult() != null)
                        for (int i = 0; i < hkmxBean.getResult().size(); i++) {
                            allData.add(hkmxBean.getResult().get(i));
                        }
                if (hkmxBean != null && "000000".equals(hkmxBean.getRecode())) {
                    mAdapter = new HkmxAdaper(Hkmx2Activity.this, allData);
                    mxListView.setAdapter(mAdapter);
                } else if (hkmxBean != null) {
                    // On any other code the server message is shown as a toast and the list keeps
                    // its current adapter.
                    Toast.makeText(Hkmx2Activity.this, hkmxBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_hkmx2;
    }
}
