/*
 * Shows a tabbed, multi-level list of entries fetched from a gateway in one request. initParams
 * shows a progress dialog and calls getFxxx, whose callback maps the response's data array onto
 * YwznBean objects, keeps those with a non-empty leaf_doc in curMList and calls getRealData.
 * getRealData fills realList with the children of the entry named by the pid extra or, at the top
 * level, with the entries under the selected tab, then posts a message so the handler installs a
 * new list adapter. Tapping an entry opens its HTML content in Ywzn2Activity or, if it has none,
 * opens another CjwtActivity one level deeper.
 */
package com.melriza.ykgjj.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.melriza.ykgjj.Adapter.YwznAdapter1;
import com.melriza.ykgjj.Bean.YwznBean;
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
 * 描述：常见问题
 *
 */
public class CjwtActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "ZxgkActivity";

    private ListView mListView;
    private LinearLayout ll_gjjjc, ll_gjjtq, ll_gjjdk;
    private LinearLayout ll_footer;
    private TextView gjjjc, gjjjc_tag, gjjtq, gjjtq_tag, gjjdk, gjjdk_tag;
    private YwznAdapter1 mAdapter;
    private String isRequest = "1";
    /**
     * Empty means the top level; a non-empty value comes from the pid extra and makes getRealData
     * list entries whose pid equals it instead of filtering by tab.
     */
    private String pid = "";
    /**
     * Business type handed to netapi.getBaseRequestParams together with the gateway address in
     * getFxxx.
     */
    private String buzType = "5752";
    /**
     * Forwarded with titleid to child screens; the request body in getFxxx sends its own literal
     * strucid rather than this field.
     */
    private String strucid = "7";
    private String titleid = "7";
    /**
     * mList holds every parsed entry, curMList those kept by the leaf_doc check; both are replaced
     * on each response and stay null until the first one arrives.
     */
    private List<YwznBean> mList = null;
    private List<YwznBean> curMList = null;
    /**
     * Created once in initParams and reused, so every adapter built by the handler wraps this same
     * list instance.
     */
    private List<YwznBean> realList = null;
    private int loadGjjjc = 1;
    private int moreGjjjc = 2;
    private int loadGjjtq = 3;
    private int moreGjjtq = 4;
    private int loadGjjdk = 5;
    private int moreGjjdk = 6;
    /**
     * Selected tab index as a string, "0" to "2", written by onClick and read by getRealData; the
     * screen starts on the first tab.
     */
    private String currentItem = "0";
    private ProgressHUD mProgressHUD;

    /**
     * Built as a field initializer, so it uses the looper of the thread that creates the activity;
     * getRealData posts what == 1 here to rebind the list. Returning false lets Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // A fresh adapter over realList is set each time instead of notifying mAdapter.
                mAdapter = new YwznAdapter1(CjwtActivity.this, realList);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            return false;
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void findView() {
        // Binds the list, the footer and the three tab headers; each header is a clickable row
        // with a label view and a tag view whose visibility marks the selected tab.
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
        gjjjc.setText("公积金缴存");
        gjjtq.setText("公积金贷款");
        gjjdk.setText("公积金提取");

    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        realList = new ArrayList<YwznBean>();
        Intent startIntent = getIntent();
        // Only a non-null pid extra replaces the empty default, so a launch without it lands on
        // the top level.
        if (startIntent.getStringExtra("pid") != null) {
            pid = startIntent.getStringExtra("pid");
        }
        String startTitle = startIntent.getStringExtra("title");
        setTitle(startTitle != null ? startTitle : "常见问题");
        // Shown before the request starts; the callbacks dismiss it on every outcome, more than
        // once where a path overlaps with onFinished.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        getFxxx();
        // Needs mListView already bound by findView. The tapped position indexes realList, which
        // is the list the current adapter was built from.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long arg3) {
                // Non-empty content marks an entry shown as HTML; null or "" content opens this
                // screen again with the entry's id as pid. Example: tapping an entry with id "x"
                // and no content opens a screen listing the entries whose pid is "x".
                if (realList.get(pos).getContent() != null
                        && !realList.get(pos).getContent().equals("")) {
                    Intent it = new Intent(CjwtActivity.this, Ywzn2Activity.class);
                    it.putExtra("title", realList.get(pos).getTitle());
                    it.putExtra("titleid", titleid);
                    it.putExtra("contentHtml", realList.get(pos).getContent());
                    startActivity(it);
                } else {
                    // The child reads only the pid and title extras in initParams; isRequest,
                    // strucid and titleid are passed along but not read by this class.
                    Intent mintent = new Intent(CjwtActivity.this, CjwtActivity.class);
                    mintent.putExtra("title", realList.get(pos).getTitle());
                    mintent.putExtra("isRequest", "1");
                    mintent.putExtra("strucid", strucid);
                    mintent.putExtra("titleid", titleid);
                    mintent.putExtra("pid", realList.get(pos).getId());
                    startActivity(mintent);
                }
            }
        });
    }

    private void getFxxx() {//网络请求
        // Builds base parameters from buzType and the gateway address, adds a literal strucid body
        // parameter and sends a GET.
        RequestParams params = netapi.getBaseRequestParams(buzType, "https://gjj.example/miapp/app00041700.A1204/gateway");
        params.addBodyParameter("strucid", "7");
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                mList = new ArrayList<YwznBean>();
                curMList = new ArrayList<YwznBean>();
                try {
                    // getInt turns a numeric 0 or 0.0 into int 0, so String.valueOf gives "0" for
                    // either. A body without returnCode shows the dialog with a null message.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("returnCode")) {
                        String returnCode = String.valueOf(jsonObject.getInt("returnCode"));//返回码
                        String message = null;
                        if (jsonObject.has("message"))
                            message = jsonObject.getString("message");//信息
                        if (returnCode.equals("0.0") || returnCode.equals("0")) {
                            // With a success code but no data field nothing is listed, and the
                            // progress dialog is left for onFinished to dismiss.
                            if (jsonObject.has("data")) {
                                ll_footer.setVisibility(View.VISIBLE);
                                mProgressHUD.dismiss();
                                JsonParser parser = new JsonParser();
                                // getString returns the data array as JSON text, which Gson's
                                // JsonParser reads back into a JsonArray so each element can be
                                // mapped onto YwznBean.
                                JsonArray Jarray = parser.parse(jsonObject.getString("data")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                YwznBean bean;
                                for (JsonElement jsonElement : Jarray) {
                                    bean = gson.fromJson(jsonElement, YwznBean.class);
                                    mList.add(bean);
                                }
                                // Only entries whose leaf_doc is exactly "" are dropped; any other
                                // value, null included, is kept.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (!"".equals(mList.get(i).getLeaf_doc())) {
                                        curMList.add(mList.get(i));
                                    }
                                }
                                // Filters the new data for the current tab or pid right away, so
                                // the list appears without a tab click.
                                getRealData();
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(CjwtActivity.this, message);
                        }
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(CjwtActivity.this, null);
                    }
                } catch (JSONException e) {
                    // A malformed body only logs the stack trace; the rows on screen stay as they
                    // were, though mList and curMList have already been reset.
                    mProgressHUD.dismiss();
                    e.printStackTrace();
                }

                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is classified by its toString text: connection failures and socket
                // timeouts each get a message dialog, and any other error only reaches the base
                // callback.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CjwtActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CjwtActivity.this, "请求服务器超时!");
                }

                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after the success or error callback, so this covers
                // paths above that never dismiss the dialog.
                mProgressHUD.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case highlights its own tab (main_blue text, visible tag), dims the other two
        // (ligth_blue text, INVISIBLE tag, which keeps its space), records the index and refilters
        // the cached curMList without a new request.
        switch (v.getId()) {
            case R.id.ll_gjjjc:
                gjjjc.setTextColor(getResources().getColor(R.color.main_blue));
                gjjjc_tag.setVisibility(View.VISIBLE);
                gjjtq.setTextColor(getResources().getColor(R.color.ligth_blue));
                gjjtq_tag.setVisibility(View.INVISIBLE);
                gjjdk.setTextColor(getResources().getColor(R.color.ligth_blue));
                gjjdk_tag.setVisibility(View.INVISIBLE);
                currentItem = "0";
                getRealData();
                break;
            case R.id.ll_gjjtq:
                gjjtq.setTextColor(getResources().getColor(R.color.main_blue));
                gjjtq_tag.setVisibility(View.VISIBLE);
                gjjjc.setTextColor(getResources().getColor(R.color.ligth_blue));
                gjjjc_tag.setVisibility(View.INVISIBLE);
                gjjdk.setTextColor(getResources().getColor(R.color.ligth_blue));
                gjjdk_tag.setVisibility(View.INVISIBLE);
                currentItem = "1";
                getRealData();
                break;
            case R.id.ll_gjjdk:
                gjjdk.setTextColor(getResources().getColor(R.color.main_blue));
                gjjdk_tag.setVisibility(View.VISIBLE);
                gjjjc.setTextColor(getResources().getColor(R.color.ligth_blue));
                gjjjc_tag.setVisibility(View.INVISIBLE);
                gjjtq.setTextColor(getResources().getColor(R.color.ligth_blue));
                gjjtq_tag.setVisibility(View.INVISIBLE);
                currentItem = "2";
                getRealData();
                break;
        }
    }

    /**
     * Before the first response curMList is null, so the loop is skipped and an empty list is
     * posted; a tab click that early shows nothing.
     */
    private void getRealData() {
        //按当前标签筛选数据
        realList.clear();
        for (int i = 0; curMList != null && i < curMList.size(); i++) {
            // A child level, opened from an entry without content, lists that entry's children.
            if (!"".equals(pid)) {
                // With a pid set the tab selection is ignored entirely.
                if (curMList.get(i).getPid().equals(pid)) {
                    realList.add(curMList.get(i));
                }
                continue;
            }
            // At the top level each tab keeps one fixed parent id: "0" keeps entries with pid
            // "treeDemo_2", "1" "treeDemo_4", "2" "treeDemo_6"; any other value keeps nothing.
            switch (currentItem) {
                case "0":
                    if (curMList.get(i).getPid().equals("treeDemo_2")) {
                        realList.add(curMList.get(i));
                    }
                    break;
                case "1":
                    if (curMList.get(i).getPid().equals("treeDemo_4")) {
                        realList.add(curMList.get(i));
                    }
                    break;
                case "2":
                    if (curMList.get(i).getPid().equals("treeDemo_6")) {
                        realList.add(curMList.get(i));
                    }
                    break;
            }
        }
        // The adapter swap goes through the handler instead of happening inline, even when
        // realList ends up empty.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);

    }
}
