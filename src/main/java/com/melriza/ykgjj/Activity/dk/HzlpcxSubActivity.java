/*
 * Paged list of partner housing projects. initParams reads the keyword, binds LpListAdapter to
 * allData and fires the first request. The XListView's refresh and load-more callbacks move
 * pagenum and call httpRequest again. httpRequest captures the page it asked for. Its callback
 * replaces or extends allData from that page, turns load-more on only after a full page, and rolls
 * pagenum back on failure. A tap serializes the whole of allData, so the detail screen can step
 * through every loaded project.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.LpcxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.MBaseAdapter;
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
 * 公积金贷款合作楼盘查询: the partner housing projects whose name matches the "projectname" extra
 * (from bmfw.LPCX1Activity; "1" means no keyword), asked from the gateway's 楼盘查询 (HTTP_LPCX,
 * buzType 7010) ten a page from page 0. Each project is a list of name/title/info entries; a tap
 * opens LpContentActivity with all projects loaded so far ("json") and the one tapped
 * ("position").
 */
public class HzlpcxSubActivity extends BaseActivity {
    public static final String TAG = HzlpcxSubActivity.class.getSimpleName();
    private String buzType = "7010";
    /**
     * Zero-based page to request next. onLoadMore raises it before sending, and a failed request
     * lowers it again.
     */
    private int pagenum = 0;
    /**
     * Page size. A reply shorter than this ends paging.
     */
    private int pagerows = 10;
    private String projectname = "";

    private XListView mListView;
    private TextView empty;
    private LpListAdapter mAdapter;
    /**
     * This is the same list object the adapter holds, so it is changed in place and the adapter is
     * told with notifyDataSetChanged.
     */
    private final List<List<LpcxBean.ResultBean>> allData = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_hzlpcx_sub;
    }

    @Override
    protected void findView() {
        mListView = (XListView) findViewById(R.id.hzlpcx_lv);
        empty = (TextView) findViewById(R.id.hzlpcx_empty);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.gjjdkhzlpcx);
        projectname = getIntent().getStringExtra("projectname");
        // A missing extra falls back to "1", the value the opening screen uses for no keyword.
        if (projectname == null) {
            projectname = "1";
        }

        mAdapter = new LpListAdapter(this, allData);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a full page has arrived.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh asks for page 0 again, and its success clears allData before
                // adding rows.
                pagenum = 0;
                httpRequest();
            }

            @Override
            public void onLoadMore() {
                pagenum++;
                httpRequest();
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // XListView counts its header rows in position, so they are subtracted. A tap on a
            // header or footer falls outside allData and is ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index < 0 || index >= allData.size()) {
                return;
            }
            Intent intent = new Intent(HzlpcxSubActivity.this, LpContentActivity.class);
            // Every loaded project goes as JSON, and the index marks the one tapped.
            intent.putExtra("json", gson.toJson(allData));
            intent.putExtra("position", index);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        });
        httpRequest();
    }

    /** Asks for page pagenum; page 0 replaces the list, a later page is added to it. */
    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // The callback works from this captured page, not from pagenum, which a later pull can
        // change. Clearing the list, appending and rolling back all follow the page actually
        // requested.
        final int page = pagenum;
        RequestParams params = netapi.getBaseRequestParams(buzType, HTTP_LPCX);
        params.addBodyParameter("projectname", projectname);
        params.addBodyParameter("pagenum", String.valueOf(page));
        params.addBodyParameter("pagerows", String.valueOf(pagerows));
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialogdismiss();
                // Ends the pull-to-refresh header's loading state, whatever the reply holds.
                mListView.stopRefresh();
                try {
                    JSONObject obj = new JSONObject(result);
                    String recode = obj.has("recode") ? obj.getString("recode") : "";
                    String msg = obj.has("msg") ? obj.getString("msg") : "";
                    if ("000000".equals(recode)) {
                        List<List<LpcxBean.ResultBean>> rows = new ArrayList<>();
                        if (obj.has("result")) {
                            // result is an array of projects, each an array of name/title/info
                            // entries.
                            rows = gson.fromJson(obj.getString("result"),
                                    new TypeToken<List<List<LpcxBean.ResultBean>>>() {
                                    }.getType());
                        }
                        if (page == 0) {
                            allData.clear();
                        }
                        allData.addAll(rows);
                        mAdapter.notifyDataSetChanged();
                        // A full page may have more after it: 10 rows turns load-more on, 7 rows
                        // turns it off.
                        mListView.setPullLoadEnable(rows.size() >= pagerows);
                        // The empty notice depends on the whole list, not on this page, so an
                        // empty later page keeps earlier rows shown.
                        empty.setVisibility(allData.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        if (page > 0) {
                            // Rollback: if page 2 fails, pagenum returns to 1, and the next
                            // load-more asks for page 2 again. Page 0 needs no rollback.
                            pagenum = page - 1;
                        }
                        showMsgDialog(HzlpcxSubActivity.this, msg);
                    }
                } catch (JSONException | RuntimeException e) {
                    showMsgDialog(HzlpcxSubActivity.this, "数据解析失败！");
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                mListView.stopRefresh();
                // The same rollback applies to network errors.
                if (page > 0) {
                    pagenum = page - 1;
                }
                if (ex.toString().contains("ConnectException")) {
                    showMsgDialog(HzlpcxSubActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    showMsgDialog(HzlpcxSubActivity.this, "请求服务器超时!");
                } else {
                    showMsgDialog(HzlpcxSubActivity.this, "网络请求失败！");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dialogdismiss();
            }
        });
    }

    /** A project row: its name (LPMC), developer (FKSMC) and location (LPZL). */
    private static class LpListAdapter extends MBaseAdapter<List<LpcxBean.ResultBean>> {

        LpListAdapter(Context context, List<List<LpcxBean.ResultBean>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_hzlpcx_list, parent, false);
            }
            TextView lpmc = (TextView) convertView.findViewById(R.id.hzlpcx_lpmc);
            TextView fksmc = (TextView) convertView.findViewById(R.id.hzlpcx_fksmc);
            TextView lpzl = (TextView) convertView.findViewById(R.id.hzlpcx_lpzl);
            // Recycled rows keep old text, so each field is cleared first. A project lacking one
            // entry then shows a blank instead of the previous row's value.
            lpmc.setText("");
            fksmc.setText("");
            lpzl.setText("");
            // Entries are matched by their name, and entries with other names are ignored. When a
            // name repeats, the last one wins.
            for (LpcxBean.ResultBean bean : mDatas.get(position)) {
                if ("LPMC".equals(bean.getName())) {
                    lpmc.setText(bean.getInfo());
                } else if ("FKSMC".equals(bean.getName())) {
                    fksmc.setText(bean.getTitle() + "：" + bean.getInfo());
                } else if ("LPZL".equals(bean.getName())) {
                    lpzl.setText(bean.getTitle() + "：" + bean.getInfo());
                }
            }
            return convertView;
        }
    }
}
