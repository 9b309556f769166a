/*
 * Loads the user's account entries each time the screen resumes, shows them, and then lets the
 * user move the account to a different unit. The load fills mAllList and posts message 1, whose
 * handler shows the list and the input form and takes the balance from the entry named "bal". The
 * confirm button sends the typed unit number. The reply gives that unit's name, which is stored in
 * unitaccname and locks the name field. The submit step only runs when a confirmed name exists and
 * the number still matches the input. It then sends bal, unitaccname and unitaccnum, stores the
 * new unit in BaseApp and closes the screen through message 5.
 */
package com.melriza.ykgjj.Activity.ywbl.gjyw;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Adapter.ZhcxAdapter;
import com.melriza.ykgjj.Bean.GjjxxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.EditTextLayout;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.MyListView;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TcgrzyActivity extends BaseActivity {

    private static final String TAG = "TcgrzyActivity";

    private LinearLayout layout_container;
    private MyListView myListView;
    private LinearLayout layout_input;
    private TitleSpinnerLayout tsp_zylx;
    private Button btn_qrinfo;
    private HorizontalTitleValue htv_zcdwmc;
    private HorizontalTitleValue htv_zcdwzh;
    private EditTextLayout etl_zrdwmc;
    private EditTextLayout etl_zrdwzh;
    private Button btn_commit;

    /**
     * Set only by handler case 1, from the first list entry named "bal". It stays null until a
     * load succeeds, and it is sent to the submit request as it is.
     */
    private String bal; //帐户余额
    /**
     * Cleared to null at the start of every confirmation and set only by a matching successful
     * reply, so a non-null value always belongs to the number in unitaccnum.
     */
    private String unitaccname; //转入单位名称
    /**
     * Holds the number last sent for confirmation, not what is typed now. The submit step compares
     * the current input against it.
     */
    private String unitaccnum; //转入单位账号

    @Override
    protected void initParams() {
        setTitle(R.string.tcgrzy);
        showForwardView(true);
        showBackwardView(true);

        // Confirmation must come before submit, because httpRequest4Commit refuses to run until
        // this request has filled unitaccname.
        btn_qrinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认转入单位信息
                httpRequest4Dwinfo();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交
                httpRequest4Commit();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tcgrzy;
    }

    @Override
    protected void findView() {
        layout_container = findViewById(R.id.activity_tcgrzy_container);
        myListView = findViewById(R.id.activity_tcgrzy_lv_gjjxx);
        layout_input = findViewById(R.id.activity_tcgrzy_input_layout);
        tsp_zylx = findViewById(R.id.activity_tcgrzy_tsp_zylx);
        btn_qrinfo = findViewById(R.id.activity_tcgrzy_btn_qrinfo);
        htv_zcdwmc = findViewById(R.id.activity_tcgrzy_htv_zcdwmc);
        htv_zcdwzh = findViewById(R.id.activity_tcgrzy_htv_zcdwzh);
        etl_zrdwmc = findViewById(R.id.activity_tcgrzy_etl_zrdwmc);
        etl_zrdwzh = findViewById(R.id.activity_tcgrzy_etl_zrdwzh);
        btn_commit = findViewById(R.id.activity_tcgrzy_btn_commit);
    }

    /**
     * Shared between the load callback and handler case 1. It is created once, then cleared and
     * refilled on each successful load, so a reload replaces the old entries rather than appending
     * to them.
     */
    private List<GjjxxBean.Result2Bean> mAllList;

    /**
     * 个人公积金信息查询
     */
    private void httpRequest4Info() {
        // The HUD can be dismissed from onError, onFinished and onSuccess, so dismiss may run more
        // than once for one request.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // The certificate number goes through the app's aes helper before it is sent.
        String certinum = BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum());
        netapi.gJJXX(certinum, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mprogressHUD.dismiss();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                mprogressHUD.dismiss();
                try {
                    JSONObject object = new JSONObject(res);
                    // A missing "recode" becomes "", which never equals "000000", so the server's
                    // msg is shown instead.
                    String code = object.has("recode") ? object.getString("recode") : "";
                    String msg = object.has("msg") ? object.getString("msg") : "";
                    if ("000000".equals(code)) {
                        if (mAllList == null) mAllList = new ArrayList<GjjxxBean.Result2Bean>();
                        // The list is cleared before parsing. If "result1" or "result2" is
                        // missing, getString throws, the list stays empty and no message is
                        // posted.
                        mAllList.clear();

                        List<GjjxxBean.Result2Bean> list1 = gson.fromJson(object.getString("result1"), new TypeToken<List<GjjxxBean.Result2Bean>>() {
                        }.getType());
                        List<GjjxxBean.Result2Bean> list2 = gson.fromJson(object.getString("result2"), new TypeToken<List<GjjxxBean.Result2Bean>>() {
                        }.getType());

                        // Entries from result1 come before those from result2, and this order is
                        // what the list view shows.
                        mAllList.addAll(list1);
                        mAllList.addAll(list2);

                        // The UI work is routed through the handler as message 1 rather than done
                        // here.
                        handler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(TcgrzyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取单位账户基本信息
     */
    private void httpRequest4Dwinfo() {
        unitaccnum = etl_zrdwzh.getText();
        // Only an exact empty string is rejected. Input made only of spaces is sent as it is.
        if ("".equals(unitaccnum)) {
            ToastUtils.showShort(this, "转入单位账号不能为空");
        } else {
            // Clearing the name here means that a failed or rejected confirmation leaves the
            // submit step blocked.
            unitaccname = null;
            // Captures the number for this request. The reply is applied only if unitaccnum still
            // equals it. For example, confirming "A" and then "B" before A's reply arrives makes
            // A's reply be ignored.
            final String reqnum = unitaccnum;
            final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
            netapi.HQDWZHXX(unitaccnum, new NetCommonCallBack<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    mprogressHUD.dismiss();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    mprogressHUD.dismiss();
                }

                @Override
                public void onSuccess(String res) {
                    mprogressHUD.dismiss();
                    try {
                        JSONObject object = new JSONObject(res);
                        String code = object.has("recode") ? object.getString("recode") : "";
                        String msg = object.has("msg") ? object.getString("msg") : "";
                        if ("000000".equals(code)) {

                            if (object.has("unitaccname") && reqnum.equals(unitaccnum)) {
                                unitaccname = object.getString("unitaccname");
                                etl_zrdwmc.setInfo(unitaccname);
                                // Locking the name field keeps the displayed name equal to the one
                                // the submit will send.
                                etl_zrdwmc.setEditEnable(false);
                            }
                        } else {
                            Toast.makeText(TcgrzyActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(res);
                }
            });
        }
    }


    /**
     * 提交
     */
    private void httpRequest4Commit() {

        // There are three outcomes. Empty input gives the "cannot be empty" toast. A missing name,
        // or input that differs from the confirmed number, gives "please confirm first": for
        // example, confirming "A" and then editing the field to "B" trips this check. Otherwise
        // the request is sent.
        String input = etl_zrdwzh.getText();
        if ("".equals(input)) {
            ToastUtils.showShort(this, "转入单位账号不能为空");
        } else if (unitaccname == null || "".equals(unitaccname) || !input.equals(unitaccnum)) {
            ToastUtils.showShort(this, "请先确认单位账号");
        } else {
            final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
            // The account number and the name both come from the last successful confirmation,
            // which must match the current input.
            netapi.GRZYTJ(bal, unitaccname, unitaccnum, new NetCommonCallBack<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    mprogressHUD.dismiss();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    mprogressHUD.dismiss();
                }

                @Override
                public void onSuccess(String res) {
                    mprogressHUD.dismiss();
                    try {
                        JSONObject object = new JSONObject(res);
                        String code = object.has("recode") ? object.getString("recode") : "";
                        String msg = object.has("msg") ? object.getString("msg") : "";
                        if ("000000".equals(code)) {
                            // After success the new unit is saved in BaseApp. Handler case 1 reads
                            // these same values into the transfer-out fields on the next load.
                            BaseApp.getInstance().setZcdwzh(unitaccnum);
                            BaseApp.getInstance().setZcdwname(unitaccname);
                            handler.sendEmptyMessage(5);
                        } else {
                            Toast.makeText(TcgrzyActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(res);
                }
            });
        }
    }

    /**
     * Built as a field while the activity is constructed, so it handles messages on that thread's
     * looper. Returning false leaves each message unconsumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no entries, the list and the input form stay hidden, so the user cannot
                    // reach confirm or submit.
                    if (mAllList == null || mAllList.size() == 0) return false;
                    layout_container.setVisibility(View.VISIBLE);
                    myListView.setAdapter(new ZhcxAdapter(TcgrzyActivity.this, mAllList, true));
                    layout_input.setVisibility(View.VISIBLE);

                    // The spinner offers one fixed option and its listener does nothing, so the
                    // selection never affects the request.
                    tsp_zylx.setSpinnerAdapter(new TitleSpinnerAdapter(TcgrzyActivity.this, new String[]{"正常转移"}));
                    tsp_zylx.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    tsp_zylx.setSelection(0);

                    htv_zcdwzh.setValue(BaseApp.getInstance().getZcdwzh());
                    htv_zcdwmc.setValue(BaseApp.getInstance().getZcdwname());

                    btn_commit.setVisibility(View.VISIBLE);

                    // If no entry is named "bal", bal keeps whatever value it had before.
                    for (GjjxxBean.Result2Bean bean : mAllList) {
                        if ("bal".equals(bean.getName())) {
                            bal = bean.getInfo();
                            break;
                        }
                    }

                    break;
                case 5:
                    ToastUtils.showShort(TcgrzyActivity.this, "办理成功！");
                    // Closing here also stops any later onResume from reloading this screen.
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including returning from another screen, which rebinds the list
        // and resets the spinner each time.
        httpRequest4Info();
    }
}
