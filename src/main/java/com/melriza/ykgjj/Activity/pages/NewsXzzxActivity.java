/*
 * Lists downloadable documents under three category tabs and opens a chosen one in
 * NewsDetailsActivity. findView wires up the tabs and loads the default category. Each tab click
 * changes classification and calls doNetNewsList again. Every request asks for page 0 with ten
 * rows under business type 5521, and the success callback rebuilds mAllList and a new adapter from
 * the reply. The item click reads mAllList by position, so it must match what the ListView shows.
 */
package com.melriza.ykgjj.Activity.pages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.ykgjj.Adapter.NewsListAdapter;
import com.melriza.ykgjj.Bean.NewsAndInformListBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载中心
 */
public class NewsXzzxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never changed here, so every request asks for the first page only.
     */
    private int pagenum = 0;
    private int pagerows = 10;
    private ListView mListView;
    private NewsListAdapter mAdapter;
    private List<NewsAndInformListBean> mList;
    private String buzType = "5521";
    /**
     * Category of the current tab; read when a request is sent and read again when its reply
     * arrives.
     */
    private String classification = "170201";//栏目分类
    private Boolean loadMoreFlg = true;
    /**
     * Backs the adapter and the item-click lookup; cleared at the start of each request.
     */
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();
    private LinearLayout ll_gjjjc;
    private LinearLayout ll_gjjtq;
    private LinearLayout ll_gjjdk;
    private TextView gjjjc;
    private TextView gjjtq;
    private TextView gjjdk;
    private TextView gjjjc_tag;
    private TextView gjjtq_tag;
    private TextView gjjdk_tag;
    private LinearLayout ll_footer;

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listview_common);
        ll_gjjjc = (LinearLayout) findViewById(R.id.ll_gjjjc);
        ll_gjjtq = (LinearLayout) findViewById(R.id.ll_gjjtq);
        ll_gjjdk = (LinearLayout) findViewById(R.id.ll_gjjdk);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        gjjjc = (TextView) findViewById(R.id.gjjjc);
        gjjjc_tag = (TextView) findViewById(R.id.gjjjc_tag);
        gjjtq = (TextView) findViewById(R.id.gjjtq);
        gjjtq_tag = (TextView) findViewById(R.id.gjjtq_tag);
        gjjdk = (TextView) findViewById(R.id.gjjdk);
        gjjdk_tag = (TextView) findViewById(R.id.gjjdk_tag);
        ll_gjjjc.setOnClickListener(this);
        ll_gjjdk.setOnClickListener(this);
        ll_gjjtq.setOnClickListener(this);
        gjjjc.setText("缴存业务");
        gjjtq.setText("提取业务");
        gjjdk.setText("贷款业务");
        // The first load starts as soon as the views are found, using the default classification
        // 170201, which is the first tab's value.
        doNetNewsList(1);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("常用下载");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsXzzxActivity.this, NewsDetailsActivity.class);
                // Position maps straight into mAllList because this ListView has no header row;
                // the tapped item's title goes as fileName, while the screen title is fixed.
                intent.putExtra("titleId", mAllList.get(position).getTitleId());
                intent.putExtra("title", "常用下载");
                intent.putExtra("fileName", mAllList.get(position).getTitle());
                intent.putExtra("buztype", buzType);
                startActivity(intent);
            }
        });
    }

    private void doNetNewsList(final int reqFlag) {
        // Clearing and notifying before the request makes the previous category's rows disappear
        // at once instead of staying until the reply arrives.
        mAllList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The progress dialog goes into the inherited mprogressHUD, and each callback below closes
        // it through dialogdismiss.
        mprogressHUD = ProgressHUD.show(NewsXzzxActivity.this, "请稍候...", 6000L, null);
        RequestParams keyParams = netapi.getBaseRequestParams(buzType, "https://gateway.example/miapp/YOUR_APP_ID/gateway");
        /*页码*/
        keyParams.addBodyParameter("pagenum", pagenum + "");
        /*每页条目数*/
        keyParams.addBodyParameter("pagerows", pagerows + "");
        /*分类*/
        keyParams.addBodyParameter("classification", classification + "");
        // Snapshot of the category this request was sent for, compared with the live field when
        // the reply comes back.
        final String reqClassification = classification;
        // xUtils calls onFinished after success, error or cancel, so the dialog is closed on every
        // ending.
        x.http().get(keyParams, new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Only connection and timeout failures show a message; other errors just close the
                // dialog.
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(NewsXzzxActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(NewsXzzxActivity.this, "请求服务器超时!");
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
                            // Drops a reply whose category is no longer selected. If the user taps
                            // the 170202 tab and then the 170203 tab before the first reply
                            // arrives, the 170202 reply finds 170202 != 170203 and is ignored, and
                            // the 170203 reply fills the list.
                            if (jsonObject.has("result") && reqClassification.equals(classification)) {
                                JsonParser jsonParser = new JsonParser();
                                JsonElement parsed = jsonParser.parse((jsonObject.getString("result")));
                                // A result that is not an array counts as an empty list rather
                                // than an error, so the footer still shows and the list stays
                                // empty.
                                JsonArray array = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
                                Gson gson = new GsonBuilder().create();
                                for (JsonElement obj : array) {
                                    NewsAndInformListBean bean = gson.fromJson(obj, NewsAndInformListBean.class);
                                    mList.add(bean);
                                }
                                ll_footer.setVisibility(View.VISIBLE);
                                // Clearing again keeps two replies for the same category from
                                // stacking. Tapping one tab twice sends two requests, and each
                                // reply replaces the contents of mAllList, so ten rows stay ten
                                // instead of becoming twenty.
                                mAllList.clear();
                                mAllList.addAll(mList);
                                // A new adapter is built for each reply, bound to the refilled
                                // mAllList.
                                mAdapter = new NewsListAdapter(NewsXzzxActivity.this, mAllList);
                                mListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-success recode shows the server's msg, which is null when the
                            // reply has no msg field.
                            showMsgDialog(NewsXzzxActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

        });
    }

    /**
     * 切换分类标签的颜色并重新加载列表
     */
    @Override
    public void onClick(View v) {
        // Each case highlights the tapped tab in main_blue with its tag visible and dims the other
        // two. ll_gjjjc selects 170201, ll_gjjtq selects 170202 and ll_gjjdk selects 170203.
        // Tapping the tab that is already selected reloads the same category.
        switch (v.getId()) {
            case R.id.ll_gjjjc:
                gjjjc.setTextColor(this.getResources().getColor(R.color.main_blue));
                gjjjc_tag.setVisibility(View.VISIBLE);
                gjjtq.setTextColor(this.getResources().getColor(R.color.ligth_blue));
                gjjtq_tag.setVisibility(View.INVISIBLE);
                gjjdk.setTextColor(this.getResources().getColor(R.color.ligth_blue));
                gjjdk_tag.setVisibility(View.INVISIBLE);
                classification = "170201";
                doNetNewsList(1);
                break;
            case R.id.ll_gjjtq:
                gjjtq.setTextColor(this.getResources().getColor(R.color.main_blue));
                gjjtq_tag.setVisibility(View.VISIBLE);
                gjjjc.setTextColor(this.getResources().getColor(R.color.ligth_blue));
                gjjjc_tag.setVisibility(View.INVISIBLE);
                gjjdk.setTextColor(this.getResources().getColor(R.color.ligth_blue));
                gjjdk_tag.setVisibility(View.INVISIBLE);
                classification = "170202";
                doNetNewsList(1);
                break;
            case R.id.ll_gjjdk:
                gjjdk.setTextColor(this.getResources().getColor(R.color.main_blue));
                gjjdk_tag.setVisibility(View.VISIBLE);
                gjjjc.setTextColor(this.getResources().getColor(R.color.ligth_blue));
                gjjjc_tag.setVisibility(View.INVISIBLE);
                gjjtq.setTextColor(this.getResources().getColor(R.color.ligth_blue));
                gjjtq_tag.setVisibility(View.INVISIBLE);
                classification = "170203";
                doNetNewsList(1);
                break;
        }
    }
}
