/*
 * Runs the early repayment entry screen: two spinners set the repayment type code and the fund
 * source code, and loading starts at once. getSeqno fetches a channel sequence number and, only on
 * a "000000" reply, calls getLoanInfo, which fills list and mList and posts message 1 to the
 * handler. The handler shows the loan details and sets dkzh only when the signed-in certinum
 * equals the jkrzjh entry. The submit button checks both codes and opens one of six follow-up
 * screens, passing channelSeq, zjly, dkzh and tqhktype as they stand at click time.
 */
package com.melriza.ykgjj.Activity.tq;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleInfoAdapter;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.Common.Util.Utils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提前还款
 */
public class TqhkActivity extends BaseActivity {

    private static String TAG = TqhkActivity.class.getSimpleName();
    private TitleSpinnerLayout tqhklx;
    private TitleSpinnerLayout hkzjly;
    private ListView lv_1;
    private TitleInfoAdapter mAdapter;
    private ScrollView sv;
    private Button btn_tj;
    /**
     * Stays "" while the prompt row is selected; otherwise "2" for full or "3" for partial
     * repayment.
     */
    private String tqhktype="";//提前还款类型
    private String zjly="";//还款资金来源
    private String jkrzjh = "";
    /**
     * Taken from the "instance" field of the getSeqno reply and forwarded to every follow-up
     * screen.
     */
    private String channelSeq;
    /**
     * Filled from the "hkzh" entry of mList, and only when the user passes the borrower check in
     * the handler.
     */
    private String dkzh;
    /**
     * Parsed from "result2" in the loan reply; the handler reads jkrzjh from it and shows it in
     * lv_1.
     */
    private List<CommonBean> list;
    /**
     * Parsed from "result" in the loan reply; only searched for the "hkzh" entry.
     */
    private List<CommonBean> mList;
    /**
     * Shown once in getSeqno and kept open across both requests, so each branch that ends the
     * chain has to dismiss it.
     */
    public ProgressHUD mProgressHUD;
    @Override
    protected int getLayout() {
        return R.layout.activity_tqhk;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.tqhk);
        // Row 0 is a prompt that maps to "", so the submit check can refuse it; row 1 maps to "2"
        // and row 2 to "3", so picking 提前部分还款 stores "3".
        String[] tqtype = {"请选择还款类型","提前全部还款","提前部分还款"};//提前还款类型
        tqhklx.setSpinnerAdapter(new TitleSpinnerAdapter(this, tqtype));
        tqhklx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    tqhktype = "";
                }else if(position==1){
                    tqhktype = "2";
                }else {
                    tqhktype = "3";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The codes are not the row numbers: rows 1, 2 and 3 map to "1", "3" and "5", and row 0
        // maps back to "".
        String[] zjlystr = {"请选择资金来源","公积金","银行卡","公积金+银行卡"};//还款资金来源
        hkzjly.setSpinnerAdapter(new TitleSpinnerAdapter(this, zjlystr));
        hkzjly.setSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    zjly = "";
                }else if(position==1){
                    zjly = "1";
                }else if(position==2){
                    zjly = "3";
                }else if(position==3){
                    zjly = "5";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the load chain; getLoanInfo runs only from this request's success callback.
        getSeqno();//获取流水号

        btn_tj.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty code means a prompt row is still selected, so a toast is shown and
                // nothing is opened.
                if("".equals(tqhktype)){
                    ToastUtils.showShort(TqhkActivity.this,"请选择还款类型");
                    return;
                }
                if("".equals(zjly)){
                    ToastUtils.showShort(TqhkActivity.this,"请选择资金来源");
                    return;
                }
                // Each type and source pair opens its own screen with the same four extras; for
                // example, partial repayment with a bank card ("3" and "3") opens TqhkBYActivity.
                if("2".equals(tqhktype)&&"1".equals(zjly)){//提前全部还款+公积金
                    Intent intent = new Intent(TqhkActivity.this, TqhkQGActivity.class);
                    intent.putExtra("channelSeq",channelSeq);
                    intent.putExtra("zjly",zjly);
                    intent.putExtra("dkzh",dkzh);
                    intent.putExtra("tqhktype",tqhktype);
                    startActivity(intent);
                }else if("2".equals(tqhktype)&&"3".equals(zjly)){//提前全部还款+银行卡

                    Intent intent = new Intent(TqhkActivity.this, TqhkQYActivity.class);
                    intent.putExtra("channelSeq",channelSeq);
                    intent.putExtra("zjly",zjly);
                    intent.putExtra("dkzh",dkzh);
                    intent.putExtra("tqhktype",tqhktype);
                    startActivity(intent);

                }else if("2".equals(tqhktype)&&"5".equals(zjly)){//提前全部还款+公积金+银行卡

                    Intent intent = new Intent(TqhkActivity.this, TqhkQGYActivity.class);
                    intent.putExtra("channelSeq",channelSeq);
                    intent.putExtra("zjly",zjly);
                    intent.putExtra("dkzh",dkzh);
                    intent.putExtra("tqhktype",tqhktype);
                    startActivity(intent);
                }else if("3".equals(tqhktype)&&"1".equals(zjly)){//提前部分还款+公积金

                    Intent intent = new Intent(TqhkActivity.this, TqhkBGActivity.class);
                    intent.putExtra("channelSeq",channelSeq);
                    intent.putExtra("zjly",zjly);
                    intent.putExtra("dkzh",dkzh);
                    intent.putExtra("tqhktype",tqhktype);
                    startActivity(intent);
                }else if("3".equals(tqhktype)&&"3".equals(zjly)){//提前部分还款+银行卡

                    Intent intent = new Intent(TqhkActivity.this, TqhkBYActivity.class);
                    intent.putExtra("channelSeq",channelSeq);
                    intent.putExtra("zjly",zjly);
                    intent.putExtra("dkzh",dkzh);
                    intent.putExtra("tqhktype",tqhktype);
                    startActivity(intent);

                }else if("3".equals(tqhktype)&&"5".equals(zjly)){//提前部分还款+公积金+银行卡

                    Intent intent = new Intent(TqhkActivity.this, TqhkBGYActivity.class);
                    intent.putExtra("channelSeq",channelSeq);
                    intent.putExtra("zjly",zjly);
                    intent.putExtra("dkzh",dkzh);
                    intent.putExtra("tqhktype",tqhktype);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void findView() {
        tqhklx = (TitleSpinnerLayout) findViewById(R.id.tqhklx);
        hkzjly = (TitleSpinnerLayout) findViewById(R.id.hkzjly);
        lv_1 = (ListView) findViewById(R.id.lv_1);
        sv = (ScrollView) findViewById(R.id.sv);
        btn_tj = (Button) findViewById(R.id.btn_tj);
    }

    /**
     * Requests a sequence number and, on success, continues with getLoanInfo while the HUD stays
     * open.
     */
    private void getSeqno(){
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        netapi.getSeqno(new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 显示出错具体信息
                if(ex.toString().indexOf("ConnectException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkActivity.this,"请检查网络设置!");
                }else if(ex.toString().indexOf("SocketTimeoutException")>-1){
                    mProgressHUD.dismiss();
                    showMsgDialog(TqhkActivity.this,"请求服务器超时!");
                }else{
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
                try {
                    JSONObject object=new JSONObject(result);
                    // A reply without "recode" is ignored, and a JSONException is only printed. In
                    // both cases the HUD is dismissed.
                    if(object.has("recode")){
                        String recode=object.getString("recode");
                        String msg = null;
                        if(object.has("msg")){
                            msg = object.getString("msg");
                        }
                        // No dismiss happens on this branch because getLoanInfo takes over the
                        // open HUD; if "instance" is missing, channelSeq keeps its earlier value.
                        if(recode.equals("000000")){
                            if(object.has("instance")){
                                channelSeq = object.getString("instance");
                            }
                            getLoanInfo();
                        }else if(recode.equals("299998")){
                            mProgressHUD.dismiss();
                            showTimeoutDialog(TqhkActivity.this,msg);
                        }else{
                            mProgressHUD.dismiss();
                            showMsgDialog(TqhkActivity.this,msg);
                        }
                    }else{
                        mProgressHUD.dismiss();
                    }
                } catch (JSONException e) {
                    mProgressHUD.dismiss();
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Sends the certinum, surplus account and loan contract number held in BaseApp; the reply
     * fills list and mList.
     */
    public void getLoanInfo() {
        netapi.getLoanInfo(BaseApp.getInstance().getCertinum(),
                BaseApp.getInstance().getSurplusAccount(),
                BaseApp.getInstance().getLoancontrnum(),
                new NetCommonCallBack<String>() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 显示出错具体信息
                        if(ex.toString().indexOf("ConnectException")>-1){
                            mProgressHUD.dismiss();
                            showMsgDialog(TqhkActivity.this,"请检查网络设置!");
                        }else if(ex.toString().indexOf("SocketTimeoutException")>-1){
                            mProgressHUD.dismiss();
                            showMsgDialog(TqhkActivity.this,"请求服务器超时!");
                        }else{
                            mProgressHUD.dismiss();
                        }
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onSuccess(String str) {
                        // Parsed with Gson's tree API, which expects both "recode" and "msg" in
                        // the reply.
                        JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
                        String recode = jsonObject.get("recode").getAsString();
                        String msg = jsonObject.get("msg").getAsString();
                        if (recode.equals("000000")) {
                            mProgressHUD.dismiss();
                            Gson gson = new Gson();
                            list = gson.fromJson(jsonObject.get("result2"),
                                    new TypeToken<ArrayList<CommonBean>>() {
                                    }.getType());
                            mList = gson.fromJson(jsonObject.get("result"),
                                    new TypeToken<ArrayList<CommonBean>>() {
                                    }.getType());
                            // The lists are handed to the handler, which updates the views on the
                            // thread that created it.
                            handler.sendEmptyMessage(1);
                        } else if (recode.equals("299998")) {
                            mProgressHUD.dismiss();
                            showTimeoutDialog(TqhkActivity.this, msg);
                        } else {
                            mProgressHUD.dismiss();
                            showMsgDialog(TqhkActivity.this, msg);
                        }
                        super.onSuccess(str);
                    }
                });
    }

    /**
     * Created as a field of the activity, so it is bound to that thread's looper and runs
     * handleMessage there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // If several entries are named "jkrzjh", the last one wins.
                for(int i=0; i<list.size(); i++){
                    if("jkrzjh".equals(list.get(i).getName())){
                        jkrzjh = list.get(i).getInfo();
                    }
                }
                // The sign-in stores the certinum as received (plain). Only a user whose number
                // equals jkrzjh gets the details shown and dkzh set. Anyone else sees the
                // co-borrower dialog, and sv is not made visible.
                if (!jkrzjh.equals(BaseApp.getInstance().getCertinum())) {
                    showMsgDialog(TqhkActivity.this, "共同借款人不可以进行提前还款");
                } else {
                    sv.setVisibility(View.VISIBLE);
                    // The adapter shows the whole "result2" list, including the jkrzjh entry used
                    // for the check.
                    mAdapter = new TitleInfoAdapter(TqhkActivity.this,list);
                    lv_1.setAdapter(mAdapter);
                    Utils.setListViewHeightBasedOnChildren(lv_1);
                    // The last "hkzh" entry in mList becomes dkzh, which the submit button later
                    // passes on.
                    for(int i=0; i<mList.size(); i++){
                        if("hkzh".equals(mList.get(i).getName())){
                            dkzh = mList.get(i).getInfo();
                        }
                    }
                }
            }
        }
    };
}
