/*
 * Shows a tabbed, multi-level list of entries fetched from a gateway in one request. initParams
 * shows a progress dialog and calls getFxxx; its callback maps the data array onto YwznBean
 * objects, drops those whose leaf_doc is "0", stores the rest in curMList and calls getRealData.
 * getRealData picks the children of the entry named by the pid extra or, at the top level, the
 * entries whose title matches the selected tab, then posts to the handler, which installs a new
 * adapter over realList. Tapping an entry with content opens Ywzn2Activity; otherwise another
 * CyxzActivity opens with that entry's id as pid.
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
 * 描述：常用下载
 *
 */
public class CyxzActivity extends BaseActivity implements
        View.OnClickListener {

    private static String TAG = "CyxzActivity";

    private ListView mListView;
    private LinearLayout ll_gjjjc, ll_gjjtq, ll_gjjdk;
    private LinearLayout ll_footer;
    private TextView gjjjc, gjjjc_tag, gjjtq, gjjtq_tag, gjjdk, gjjdk_tag;
    private YwznAdapter1 mAdapter;
    private String isRequest = "1";
    /**
     * Empty means the top level; the pid extra, set when a parent entry was tapped, switches
     * getRealData from title matching to listing that entry's children.
     */
    private String pid = "";
    /**
     * Business type handed to netapi.getBaseRequestParams with the gateway address in getFxxx.
     */
    private String buzType = "5752";
    /**
     * Forwarded to child screens; the request body sends its own literal strucid rather than this
     * field.
     */
    private String strucid = "16";
    /**
     * Empty here, and passed on as the titleid extra both to Ywzn2Activity and to child screens.
     */
    private String titleid = "";
    /**
     * mList holds every parsed entry and curMList the kept ones; both are replaced on each
     * response and stay null until the first one. realList is created once in initParams and
     * reused by every adapter.
     */
    private List<YwznBean> mList = null;
    private List<YwznBean> curMList = null;
    private List<YwznBean> realList = null;
    /**
     * Selected tab index as a string, "0" to "2", written by onClick and read by getRealData.
     */
    private String currentItem = "0";
    private ProgressHUD mProgressHUD;

    /**
     * Built as a field initializer, so it uses the looper of the thread that creates the activity;
     * returning false lets Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // A new adapter is set on each what == 1 message rather than notifying the
                // existing mAdapter.
                mAdapter = new YwznAdapter1(CyxzActivity.this, realList);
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
        // Binds the list, the footer and three tab headers; clicks on the header rows drive tab
        // selection through onClick.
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
        gjjdk.setText("下载业务");

    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        realList = new ArrayList<YwznBean>();
        Intent startIntent = getIntent();
        // A missing pid extra keeps the empty default, which means the top level.
        if (startIntent.getStringExtra("pid") != null) {
            pid = startIntent.getStringExtra("pid");
        }
        String startTitle = startIntent.getStringExtra("title");
        setTitle(startTitle != null ? startTitle : "常用下载");
        // Shown before the request; every outcome dismisses it, at the latest in onFinished.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        getFxxx();
        // Relies on mListView already bound by findView. The position indexes realList, the list
        // the adapter was last built from.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                                    long arg3) {
                // Null or "" content opens the next level: a new instance of this screen whose pid
                // is the tapped entry's id, so it lists entries whose pid equals that id.
                if (realList.get(pos).getContent() != null
                        && !realList.get(pos).getContent().equals("")) {
                    Intent it = new Intent(CyxzActivity.this, Ywzn2Activity.class);
                    it.putExtra("title", realList.get(pos).getTitle());
                    it.putExtra("titleid", titleid);
                    it.putExtra("contentHtml", realList.get(pos).getContent());
                    startActivity(it);
                } else {
                    // The child reads only the pid and title extras in initParams; isRequest,
                    // strucid and titleid travel along but this class does not read them.
                    Intent mintent = new Intent(CyxzActivity.this, CyxzActivity.class);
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
        RequestParams params = netapi.getBaseRequestParams(buzType, "https://gjj.example/miapp/app00041700.A1205/gateway");
        params.addBodyParameter("strucid", "170201");
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                mList = new ArrayList<YwznBean>();
                curMList = new ArrayList<YwznBean>();
                try {
                    // getInt turns a numeric returnCode such as 0 or 0.0 into int 0, so any zero
                    // value passes the "0" check.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("returnCode")) {
                        String returnCode = String.valueOf(jsonObject.getInt("returnCode"));//返回码
                        String message = null;
                        if (jsonObject.has("message"))
                            message = jsonObject.getString("message");//信息
                        if (returnCode.equals("0")) {
                            // A success with no data field lists nothing and leaves the dialog for
                            // onFinished.
                            if (jsonObject.has("data")) {
                                ll_footer.setVisibility(View.VISIBLE);
                                mProgressHUD.dismiss();
                                JsonParser parser = new JsonParser();
                                // The data array is read back from its JSON text through Gson's
                                // JsonParser so each element maps onto YwznBean.
                                JsonArray Jarray = parser.parse(jsonObject.getString("data")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                YwznBean bean;
                                for (JsonElement jsonElement : Jarray) {
                                    bean = gson.fromJson(jsonElement, YwznBean.class);
                                    mList.add(bean);
                                }
                                // Entries whose leaf_doc is "0" are dropped; every other value is
                                // kept.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (!mList.get(i).getLeaf_doc().equals("0")) {
                                        curMList.add(mList.get(i));
                                    }
                                }
                                // Filters right away so the first tab's rows appear as soon as the
                                // data arrives.
                                getRealData();
                            }
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(CyxzActivity.this, message);
                        }
                    } else {
                        mProgressHUD.dismiss();
                        showMsgDialog(CyxzActivity.this, null);
                    }
                } catch (JSONException e) {
                    // A malformed body only logs the stack trace; the rows on screen stay
                    // unchanged although mList and curMList were already reset.
                    mProgressHUD.dismiss();
                    e.printStackTrace();
                }

                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are told apart by their toString text: connection failures and socket
                // timeouts get a dialog each, all others only reach the base callback.
                if (ex.toString().contains("ConnectException")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CyxzActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(CyxzActivity.this, "请求服务器超时!");
                }

                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils runs onFinished after success or error, so this also covers the paths
                // above that never dismiss.
                mProgressHUD.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case highlights its own tab, dims the other two with INVISIBLE tags that keep their
        // space, stores the index and refilters curMList locally without another request.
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
     * posted.
     */
    private void getRealData() {
        //按当前标签筛选数据
        realList.clear();
        for (int i = 0; curMList != null && i < curMList.size(); i++) {
            // A child level, opened from an entry without content, lists that entry's children.
            if (!"".equals(pid)) {
                // With a pid set only the parent match counts and the selected tab is ignored.
                if (curMList.get(i).getPid().equals(pid)) {
                    realList.add(curMList.get(i));
                }
                continue;
            }
            // At the top level each tab keeps entries by exact title: "0" keeps 中心简介, "1" 机构设置,
            // "2" 领导成员; an entry with any other title is shown on no tab.
            if (currentItem.equals("0")) {
                if (curMList.get(i).getTitle().equals("中心简介")) {
                    realList.add(curMList.get(i));
                }
            } else if (currentItem.equals("1")) {
                if (curMList.get(i).getTitle().equals("机构设置")) {
                    realList.add(curMList.get(i));
                }
            } else if (currentItem.equals("2")) {
                if (curMList.get(i).getTitle().equals("领导成员")) {
                    realList.add(curMList.get(i));
                }
            }
        }
        // The refresh goes through the handler even when realList is empty, so a tab with no match
        // shows an empty list.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);

    }
}
