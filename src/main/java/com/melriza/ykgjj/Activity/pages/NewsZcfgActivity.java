/*
 * Shows a paged list of policy articles in an XListView with pull-to-refresh and
 * pull-to-load-more. The first load and every refresh reset pagenum to 0 and use flag 1; load more
 * uses flag 2 with the current pagenum. doNetNewsList parses each reply into mList, merges it into
 * mAllList and posts the flag to the handler. The handler uses the page size to decide whether
 * another page exists and advances pagenum. It then builds a new adapter for flag 1 or refreshes
 * the existing one for flag 2. pagenum, loadMoreFlg, mList and mAllList are shared between the
 * callback and the handler.
 */
package com.melriza.ykgjj.Activity.pages;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Adapter.NewsListAdapter;
import com.melriza.ykgjj.Bean.NewsAndInformListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.XListview.XListView;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 政策法规
 */
public class NewsZcfgActivity extends BaseActivity {

    /**
     * Page to request next; only the handler advances it, after a full page, so a failed request
     * leaves it unchanged and a retry asks for the same page again.
     */
    private int pagenum = 0;
    private int pagerows = 10;
    private NewsListAdapter mAdapter;
    private List<NewsAndInformListBean> mList;
    private XListView listView;
    private String buzType = "5522";
    private String classification = "16";
    /**
     * Last known answer to whether more pages exist; put back onto the list after a failed
     * load-more or a parse error.
     */
    private Boolean loadMoreFlg = true;
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();
    private RadioGroup newsGroup;

    @Override
    protected int getLayout() {
        return R.layout.activity_news_zcfg;
    }

    @Override
    protected void findView() {
        listView = (XListView) findViewById(R.id.listview_common);
        // Load more stays off until the first reply shows a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        newsGroup = (RadioGroup) findViewById(R.id.activity_newslist_rgp);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("政策法规");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsZcfgActivity.this, NewsDetailsActivity.class);
                //position 0 为下拉刷新的头部
                intent.putExtra("titleId", mAllList.get(position - 1).getTitleId());
                intent.putExtra("title", mAllList.get(position - 1).getTitle());
                // Details open with a fixed business type of 5501 and reqFlg set to "false".
                intent.putExtra("buztype", "5501");
                intent.putExtra("reqFlg", "false");
                startActivity(intent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from the first page.
                pagenum = 0;
                getNewsList(1);
            }

            @Override
            public void onLoadMore() {
                // Load more reuses pagenum, which the handler has already moved past the last full
                // page.
                getNewsList(2);
            }
        });
        getNewsList(1);
    }

    private void doNetNewsList(final int reqFlag) {
        mprogressHUD = ProgressHUD.show(NewsZcfgActivity.this, "请稍候...", 6000L, null);
        RequestParams keyParams = netapi.getBaseRequestParams(buzType, "https://gateway.example/miapp/YOUR_APP_ID/gateway");
        /*页码*/
        keyParams.addBodyParameter("pagenum", pagenum + "");
        /*每页条目数*/
        keyParams.addBodyParameter("pagerows", pagerows + "");
        /*分类*/
        keyParams.addBodyParameter("classification", classification);
        x.http().get(keyParams, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Ends the refresh animation on any failure; for load more, it also restores the
                // pull-load setting from the last good page.
                listView.stopRefresh();
                if (reqFlag == 2) {
                    listView.setPullLoadEnable(loadMoreFlg);
                }
                if (ex.toString().indexOf("ConnectException") > -1) {
                    showMsgDialog(NewsZcfgActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    showMsgDialog(NewsZcfgActivity.this, "请求服务器超时!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                mList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject((result));
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            if (jsonObject.has("result")) {
                                JsonParser jsonParser = new JsonParser();
                                JsonArray array = jsonParser.parse((jsonObject.getString("result"))).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement obj : array) {
                                    NewsAndInformListBean bean = gson.fromJson(obj, NewsAndInformListBean.class);
                                    mList.add(bean);
                                }
                                // mAllList accumulates every page, while mList holds only this
                                // page. The handler uses mList's size to decide whether more pages
                                // exist. A first load or refresh starts a new list object here.
                                if (reqFlag == 1) {
                                    mAllList = new ArrayList<>();
                                }
                                mAllList.addAll(mList);
                                // The flag travels as message.what, so the handler knows whether
                                // to rebuild the adapter or only refresh it.
                                Message message = new Message();
                                message.what = reqFlag;
                                handler.sendMessage(message);
                            }
                        } else {
                            // A non-success recode ends the refresh and shows the server's msg,
                            // which is null when absent; the pull-load setting is left as it was.
                            listView.stopRefresh();
                            showMsgDialog(NewsZcfgActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled like a network error, plus a parse-error
                    // dialog.
                    listView.stopRefresh();
                    if (reqFlag == 2) {
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    showMsgDialog(NewsZcfgActivity.this, "数据解析异常!");
                }
                super.onSuccess(result);
            }

        });
    }

    /**
     * Created without a looper argument while the activity is constructed, so its messages run on
     * the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A full page means more may follow. With pagerows 10, a first reply of 10
                    // rows moves pagenum from 0 to 1 and turns load more on. A load-more reply of
                    // 4 rows then brings mAllList to 14, leaves pagenum at 1 and turns load more
                    // off.
                    if (mList.size() >= pagerows) {
                        pagenum += 1;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else
                        {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    // A new adapter over mAllList, which the callback replaced with a new list
                    // object for this flag-1 reply.
                    mAdapter = new NewsListAdapter(NewsZcfgActivity.this, mAllList);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    break;
                case 2:
                    if (mList.size() >= pagerows) {
                        pagenum += 1;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    // Only notifies the adapter built on the last flag-1 reply; this works because
                    // flag-2 replies add to the same mAllList object instead of replacing it.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Single entry point used by the first load and by both list gestures.
     */
    private void getNewsList(int reqFlag) {
            doNetNewsList(reqFlag);
    }

}
