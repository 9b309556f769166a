/*
 * Loads the user's loan progress from the server and shows it as two lists, the account details
 * and the progress rows. getLoanJd starts the request from initParams. The success callback parses
 * the JSON into mList1, mAllList and apprflagID, then sends message 1 to the handler. The handler
 * builds both adapters from that shared state and reveals the ScrollView.
 */
package com.melriza.ykgjj.Activity.dk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.DkjdAdapter;
import com.melriza.ykgjj.Adapter.TitleInfoAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Bean.ListCommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的功能描述：贷款进度
 */

public class DkjdActivity extends BaseActivity {

    private static String TAG = "DkjdActivity";
    private List<CommonBean> mList1;
    /**
     * mList holds the rows of one response; mAllList collects them across responses and is the
     * list the progress adapter shows.
     */
    private List<ListCommonBean> mList, mAllList = new ArrayList<>();
    private ProgressHUD mProgressHUD;
    private ListView dkjd_grxx, jdlist;
    private TitleInfoAdapter mAdapter1;
    private ScrollView sv;
    private DkjdAdapter mAdapter;
    /**
     * Value of the response's apprflagID key, given to DkjdAdapter; it keeps its earlier value, or
     * null, when the key is absent.
     */
    private String apprflagID;
    /**
     * A Handler built with no Looper argument is bound to the thread that creates the activity, so
     * the adapter and view work for loaded data runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The ScrollView becomes visible only once data has arrived; both adapters are
                // created anew for every message.
                sv.setVisibility(View.VISIBLE);
                mAdapter1 = new TitleInfoAdapter(DkjdActivity.this, mList1);
                dkjd_grxx.setAdapter(mAdapter1);
                mAdapter = new DkjdAdapter(DkjdActivity.this, mAllList, apprflagID);
                jdlist.setAdapter(mAdapter);
                // Called after setAdapter so the helper works on the newly attached adapters of
                // both lists.
                Utils.setListViewHeightBasedOnChildren(dkjd_grxx);
                Utils.setListViewHeightBasedOnChildren(jdlist);
            }
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.dkjd);
        getLoanJd();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkjd;
    }

    @Override
    protected void findView() {
        jdlist = (ListView) findViewById(R.id.dkjd_jdlst);
        dkjd_grxx = (ListView) findViewById(R.id.dkjd_grxx);
        sv = (ScrollView) findViewById(R.id.sv);
    }

    // 贷款进度
    public void getLoanJd() {
        mProgressHUD = ProgressHUD
                .show(DkjdActivity.this, "请稍候...", false, false,
                        null);
        // Sends the account, user name, certificate number and loan contract number stored in
        // BaseApp.
        netapi.getLoanJd(BaseApp.getInstance().getSurplusAccount(), BaseApp.getInstance().getUserName(),
                BaseApp.getInstance().getCertinum(), BaseApp.getInstance().getLoancontrnum(), new NetCommonCallBack<String>() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Every error closes the progress dialog; connection and timeout errors
                        // also show a message.
                        if (ex.toString().indexOf("ConnectException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkjdActivity.this, "请检查网络设置!");
                        } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                            mProgressHUD.dismiss();
                            showMsgDialog(DkjdActivity.this, "请求服务器超时!");
                        } else {
                            mProgressHUD.dismiss();
                        }
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // A fresh list for this response; its rows are appended to mAllList only
                        // when "result" is present.
                        mList = new ArrayList<ListCommonBean>();
                        String recode;
                        String msg = null;
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("recode")) {
                                recode = json.getString("recode");
                                // msg and apprflagID are read before recode is checked, so every
                                // branch below can use msg in its dialog.
                                if (json.has("msg")) {
                                    msg = json.getString("msg");
                                }
                                if(json.has("apprflagID")){
                                    apprflagID = json.getString("apprflagID");
                                }

                                if (recode.equals("000000")) {
                                    mProgressHUD.dismiss();
                                    if (json.has("result")) {
                                        // "result" is a JSON array whose items are themselves
                                        // arrays; each inner array becomes one List<CommonBean>
                                        // wrapped in a ListCommonBean, so three inner arrays add
                                        // three rows.
                                        JsonParser parser = new JsonParser();
                                        JsonArray Jarray = parser.parse(json.getString("result")).getAsJsonArray();
                                        Gson gson = new GsonBuilder().create();
                                        for (JsonElement obj : Jarray) {
                                            List<CommonBean> commonBean = gson.fromJson(obj,
                                                    new TypeToken<List<CommonBean>>() {
                                                    }.getType());
                                            ListCommonBean bean = new ListCommonBean();
                                            bean.setList(commonBean);
                                            mList.add(bean);
                                        }
                                        mAllList.addAll(mList);
                                    }
                                    if (json.has("account")) {
                                        Gson gson = new Gson();
                                        JsonParser parser = new JsonParser();
                                        // The whole response is parsed again with Gson to read
                                        // "account" as a list of CommonBean; without that key
                                        // mList1 keeps its previous value.
                                        JsonObject Jobject = parser.parse(result).getAsJsonObject();
                                        mList1 = gson.fromJson(Jobject.get("account"), new TypeToken<ArrayList<CommonBean>>() {
                                        }.getType());
                                    }
                                    // what = 1 is the only code handleMessage acts on.
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else if (recode.equals("299998")) {//token超时
                                    mProgressHUD.dismiss();
                                    showTimeoutDialog(DkjdActivity.this, msg);
                                } else {
                                    // Any other return code shows the server's msg in a plain
                                    // dialog.
                                    mProgressHUD.dismiss();
                                    showMsgDialog(DkjdActivity.this, msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog closes and no data is
                            // shown.
                            e.printStackTrace();
                            mProgressHUD.dismiss();
                        }
                        super.onSuccess(result);
                    }
                });
    }


}
