/*
 * Shows the news list page by page in an XListView with pull-to-refresh and load-more, and opens
 * NewsDetailsActivity for a tapped item. doNetNewsList sends the page index and page size to the
 * gateway. onSuccess parses the "result" array with Gson into mList, then either replaces mAllList
 * (mode 1, refresh) or appends to it (mode 2, load more), and posts the mode to the handler. The
 * handler advances pagenum and enables load-more only when a full page of 10 has arrived, then
 * rebinds or refreshes the adapter. pagenum, loadMoreFlg, mList and mAllList are shared between
 * the network callbacks and the handler.
 */
package com.melriza.ykgjj.Activity.pages;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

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
 * 新闻动态列表
 */
public class NewsGgActivity extends BaseActivity {
    private XListView listView;
    private NewsListAdapter mAdapter;
    private List<NewsAndInformListBean> mList;
    /**
     * Page index sent with each request. It only advances in the handler after a full page
     * arrives, and refresh resets it to 0.
     */
    private int pagenum = 0;
    /**
     * Page size sent to the server. The handler's full-page checks compare with the literal 10,
     * not with this field.
     */
    private int pagerows = 10;
    private String buzType = "5521";
    private String classification="01";
    /**
     * Whether load-more is enabled. The error paths re-apply it, so a failed request leaves the
     * list's load-more state as it was.
     */
    private Boolean loadMoreFlg = true;
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();
    /**
     * Built on the main thread, so list updates run there. msg.what is the mode that was passed to
     * doNetNewsList.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page of 10 rows means more may follow, so pagenum goes from 0 to 1 and
                    // load-more is turned on. A page of 7 rows leaves pagenum unchanged and turns
                    // load-more off.
                    if (mList.size() >= 10) {
                        pagenum = pagenum + 1;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    // A new adapter is needed here because a refresh replaced mAllList with a new
                    // list that the old adapter does not hold.
                    mAdapter = new NewsListAdapter(NewsGgActivity.this,mAllList);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    break;
                case 2:
                    if (mList.size() >= 10) {
                        pagenum = pagenum + 1;
                        loadMoreFlg = true;
                        listView.setPullLoadEnable(loadMoreFlg);
                    } else {
                        loadMoreFlg = false;
                        listView.setPullLoadEnable(loadMoreFlg);
                    }
                    // Load-more appended to the same mAllList the adapter holds, so a notify is
                    // enough. This relies on case 1 having created mAdapter first, which the
                    // initial load does.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
                // Returning false lets Handler.handleMessage run as well, and it does nothing
                // here.
                return false;
        }
    });
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("新闻动态");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsGgActivity.this, NewsDetailsActivity.class);
                // List positions are one ahead of mAllList indices, so position 1 opens
                // mAllList.get(0).
                intent.putExtra("titleId", mAllList.get(position - 1).getTitleId());
                intent.putExtra("title", "新闻动态");
                // Same business type as buzType. The details page passes it to getNetNewsStr.
                intent.putExtra("buztype", "5521");
                startActivity(intent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Paging restarts at 0, and a fresh list is made once the response arrives, so
                // refreshed rows do not append to the old ones.
                pagenum = 0;
                doNetNewsList(1);
            }

            @Override
            public void onLoadMore() {
                // Uses pagenum as already advanced by the last full page, so it asks for the next
                // page.
                doNetNewsList(2);
            }
        });

        doNetNewsList(1);
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_news_gglist;
    }
    @Override
    protected void findView() {
        listView = (XListView) findViewById(R.id.listview_common);
        // Load-more stays off until the first full page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }
    /**
     * 查询新闻动态列表，mWhat为1时刷新，为2时加载更多
     */
    private void doNetNewsList(final int mWhat) {
        mprogressHUD = ProgressHUD.show(NewsGgActivity.this, "请稍候...", 6000L, null);
        RequestParams params = netapi.getBaseRequestParams(buzType,"https://gateway.example/miapp/app00041700.A1101/gateway");
        params.addBodyParameter("pagenum", pagenum + "");//页码
        params.addBodyParameter("pagerows", pagerows + "");//每页记录数
        params.addBodyParameter("classification", classification + "");
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Connection and timeout failures get their own message, other errors a general
                // one. The refresh and load-more indicators are stopped.
                listView.stopRefresh();
                listView.setPullLoadEnable(loadMoreFlg);
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(NewsGgActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(NewsGgActivity.this, "请求服务器超时!");
                } else {
                    showMsgDialog(NewsGgActivity.this, "请求失败!");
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
                // A fresh list is made for each response, so the handler's size check counts only
                // this page's rows.
                mList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without recode is ignored, with no message and no change to the
                    // list.
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        // Recode "000000" updates the list and sends a message. Without "result"
                        // the page is taken as empty.
                        if (recode.equals("000000")) {
                            if (jsonObject.has("result")) {
                                String resultCodeObject = jsonObject.getString("result");
                                JsonParser jsonParser = new JsonParser();
                                // result holds a JSON array as text, and each element is mapped to
                                // a NewsAndInformListBean.
                                JsonArray jsonArray = jsonParser.parse(resultCodeObject).getAsJsonArray();
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                for (JsonElement jsonElement : jsonArray) {
                                    NewsAndInformListBean mTagVersionList = gson.fromJson(jsonElement, NewsAndInformListBean.class);
                                    mList.add(mTagVersionList);
                                }
                            }
                            // Mode 1 starts a new list, so a refresh that gets 10 rows after 30
                            // were loaded leaves 10 rows. Mode 2 appends them instead, giving 40.
                            if (mWhat == 1) {
                                mAllList = new ArrayList<>();
                            }
                            mAllList.addAll(mList);
                            Message m = new Message();
                            m.what = mWhat;
                            handler.sendMessage(m);
                        }
                        else{
                            // Any other recode keeps the list and shows the server's msg.
                            listView.stopRefresh();
                            showMsgDialog(NewsGgActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure stops the refresh indicator and restores the load-more state
                    // before the error is reported.
                    e.printStackTrace();
                    listView.stopRefresh();
                    listView.setPullLoadEnable(loadMoreFlg);
                    showMsgDialog(NewsGgActivity.this, "数据解析失败!");
                }
                super.onSuccess(result);
            }
        });
    }
}
