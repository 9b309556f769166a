/*
 * Shows account detail records for a date range, one page at a time. initParams reads the first
 * page from the "result" extra and the starttime and endtime extras. Pull-to-refresh and load-more
 * change pageNum and call httpRequest. On success httpRequest stores the page in allData and
 * rebuilds the flat data list the adapter shows. lastPageNum keeps the page before each change so
 * a failed request can restore pageNum.
 */
package com.melriza.ykgjj.Activity.cx;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.ZhmxAdaper;
import com.melriza.ykgjj.Bean.GjjmxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class Zhmx2Activity extends BaseActivity {
    private static String TAG = "Zhmx2Activity";
    private XListView mxListView;
    /**
     * Holds each page's parsed response in the order loaded; data is always rebuilt from it.
     */
    private List<GjjmxBean> allData;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged then shows the change.
     */
    private List<List<GjjmxBean.ResultBean>> data;
    private GjjmxBean gjjmxBean;
    private String starttime;
    private String endtime;
    private ZhmxAdaper mAdapter;
    private int pageNum = 1;
    private int pageRange = 10;
    /**
     * Example: at page 2, load-more sets lastPageNum to 2 and pageNum to 3; if that request fails,
     * pageNum goes back to 2.
     */
    private int lastPageNum = 1;
    private boolean loadMoreFlg = false;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.grmxz);
        allData = new ArrayList<>();
        data = new ArrayList<>();
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");
        gjjmxBean = gson.fromJson(getIntent().getStringExtra("result"), new TypeToken<GjjmxBean>() {
        }.getType());
        allData.add(gjjmxBean);
        // Flattens every result entry of every stored page into data, in order; at this point
        // there is only the page from the intent.
        for (int i = 0; i < allData.size(); i++) {
            for (int j = 0; j < allData.get(i).getResult().size(); j++) {
                data.add(allData.get(i).getResult().get(j));
            }
        }
        mAdapter = new ZhmxAdaper(this, data);
        mxListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mxListView.setPullRefreshEnable(true);
        mxListView.setPullLoadEnable(true);
        mxListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mxListView.setPullLoadEnable(true);
                // Refresh restarts from page 1, re-enabling load-more. Stored pages are replaced
                // once it succeeds.
                lastPageNum = pageNum;
                pageNum = 1;
                httpRequest();
            }

            @Override
            public void onLoadMore() {
                // Loads more only when the most recent page had at least 10 entries, the page
                // size. A page of 7 means there is no more data, so load-more is turned off.
                if (gjjmxBean.getResult().size() >= 10) {
                    lastPageNum = pageNum;
                    pageNum = pageNum + 1;
                    loadMoreFlg = true;
                    mxListView.setPullLoadEnable(true);
                    httpRequest();
                }else {
                    loadMoreFlg = false;
                    mxListView.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    protected void findView() {
        mxListView = (XListView) findViewById(R.id.gjjmx_lv);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zhmx2;
    }


    /* 网络请求
     * */
    private void httpRequest() {
        // Each request makes its own HUD, and onError, onSuccess and onFinished all dismiss it.
        final ProgressHUD mprogressHUD = ProgressHUD.show(Zhmx2Activity.this, "请求中...", false, false, null);
        // The account number is AES-encrypted, and the page number and page size are sent as
        // strings.
        netapi.GJJZHMXXX(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()), pageNum + "", pageRange + "", starttime, endtime, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                pageNum = lastPageNum;
                mxListView.stopRefresh();
                mprogressHUD.dismiss();
                if (e.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(Zhmx2Activity.this, "请检查网络设置!");
                } else if (e.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(Zhmx2Activity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                    mxListView.stopRefresh();
                    mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String s) {
                mprogressHUD.dismiss();
                mxListView.stopRefresh();
                GjjmxBean bean = gson.fromJson(s, new TypeToken<GjjmxBean>() {
                }.getType());
                if (bean.getRecode().equals("000000")) {
                    gjjmxBean = bean;
                    // A page-1 result from a refresh drops all stored pages first; other pages are
                    // appended. For example, with pages 1 and 2 stored, a successful refresh
                    // leaves only the new page 1.
                    if (pageNum == 1) {
                        allData.clear();
                    }
                    allData.add(gjjmxBean);
                        // data is rebuilt from all stored pages each time, not appended to, so a
                        // refresh does not keep stale rows.
                        data.clear();
                        for (int i = 0; i < allData.size(); i++) {
                            for (int j = 0; j < allData.get(i).getResult().size(); j++) {
                                data.add(allData.get(i).getResult().get(j));
                            }
                        }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Any recode other than "000000" restores the previous page number, so the
                    // next load-more asks for the same page again.
                    pageNum = lastPageNum;
                    Toast.makeText(Zhmx2Activity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(s);
            }
        });
    }
}
