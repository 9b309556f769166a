/*
 * Shows the logged-in user's provident fund account summary. findView places a header (name,
 * balance, avatar and a detail row) and a footer button around a ListView, and initParams points
 * both the header row and the button at ZhmxActivity before calling httpRequest. The request sends
 * the encrypted certificate number. The reply is first read with org.json for recode and msg, and
 * only on "000000" is it parsed again with Gson. The list then shows the result2 entries, followed
 * by the result3 and result4 entries converted to the same row type.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.ZhcxAdapter;
import com.melriza.ykgjj.Bean.GjjxxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公积金信息
 */
public class GjjxxActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GjjxxActivity";
    private ListView lv_gjjxx;
    private LinearLayout headerView;
    private LinearLayout footerView;
    private LinearLayout ll_zhmx;
    private Button bt_zhmx;
    private ZhcxAdapter zhcxAdapter;

    private TextView name, zhye;
    private ImageView img;
    private GjjxxBean gjjxxBean;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公积金信息");
        ll_zhmx.setOnClickListener(this);
        bt_zhmx.setOnClickListener(this);
        // The callback writes into the header views and the list bound in findView, so those must
        // exist before this runs.
        httpRequest();
    }

    @Override
    protected void findView() {
        lv_gjjxx = (ListView) findViewById(R.id.lv_gjjxx);
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gjjxx_header_layout, null);
        name = (TextView) headerView.findViewById(R.id.name);
        zhye = (TextView) headerView.findViewById(R.id.zhye);
        img = (ImageView) headerView.findViewById(R.id.gjjxx_sex);
        ll_zhmx = (LinearLayout) headerView.findViewById(R.id.ll_zhmx);
        lv_gjjxx.addHeaderView(headerView);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gjjxx_footer_layout, null);
        bt_zhmx = (Button) footerView.findViewById(R.id.bt_zhmx);
        lv_gjjxx.addFooterView(footerView);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gjjxx;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The header row and the footer button open the same detail screen, and no extras are
        // passed.
        switch (view.getId()) {
            case R.id.ll_zhmx:
            case R.id.bt_zhmx:
                intent.setClass(this, ZhmxActivity.class);
                break;
        }
        startActivity(intent);
    }

    private void httpRequest() {
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // Unlike the loan screen, no identifier comes from the intent: the certificate number is
        // taken from BaseApp and encrypted before sending.
        netapi.gJJXX(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()), new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isCancelled) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures produce a toast; other errors just close
                // the progress dialog.
                if (e.toString().contains("ConnectException")) {
                    ToastUtils.showShort(GjjxxActivity.this, "请检查网络设置!");
                } else if (e.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(GjjxxActivity.this, "请求服务器超时!");
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }
            @Override
            public void onSuccess(String response) {
                mprogressHUD.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    String recode = null;
                    String msg = null;
                    // Without recode the reply is treated as a failed request; with recode but no
                    // msg, msg stays null for the failure toast.
                    if (object.has("recode")) {
                        recode = object.getString("recode");
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            lv_gjjxx.setVisibility(View.VISIBLE);
                            Gson gson = new GsonBuilder().create();
                            // The full bean is parsed with Gson only after the recode check has
                            // passed.
                            gjjxxBean = gson.fromJson(response, new TypeToken<GjjxxBean>() {
                            }.getType());
                            name.setText(BaseApp.getInstance().getUserName());
                            // The balance is the info of the first result1 entry; an empty or
                            // missing result1 throws and lands in the catch below.
                            zhye.setText(gjjxxBean.getResult1().get(0).getInfo());
                            if (!BaseApp.getInstance().getSex().equals("2")) {
                                img.setImageDrawable(getResources().getDrawable(R.mipmap.account_img_head_male));
                            } else {
                                img.setImageDrawable(getResources().getDrawable(R.mipmap.account_img_head_female));
                            }
                            // A fresh list, so the bean's own result2 is left untouched; rows are
                            // result2, then result3, then result4, e.g. 4, 2 and 3 entries give 9
                            // rows.
                            List<GjjxxBean.Result2Bean> result2 = new ArrayList<>();
                            for (int i = 0; i < gjjxxBean.getResult2().size(); i++) {
                                result2.add(gjjxxBean.getResult2().get(i));
                            }
                            for (int i = 0; i < gjjxxBean.getResult3().size(); i++) {
                                // Result3Bean and Result4Bean entries are copied field by field
                                // (name, format, info, title) because the adapter takes only
                                // Result2Bean.
                                GjjxxBean.Result3Bean result3 = gjjxxBean.getResult3().get(i);
                                GjjxxBean.Result2Bean bean = new GjjxxBean.Result2Bean();
                                bean.setName(result3.getName());
                                bean.setFormat(result3.getFormat());
                                bean.setInfo(result3.getInfo());
                                bean.setTitle(result3.getTitle());
                                result2.add(bean);
                            }
                            for (int i = 0; i < gjjxxBean.getResult4().size(); i++) {
                                GjjxxBean.Result4Bean result3 = gjjxxBean.getResult4().get(i);
                                GjjxxBean.Result2Bean bean = new GjjxxBean.Result2Bean();
                                bean.setName(result3.getName());
                                bean.setFormat(result3.getFormat());
                                bean.setInfo(result3.getInfo());
                                bean.setTitle(result3.getTitle());
                                result2.add(bean);
                            }
                            zhcxAdapter = new ZhcxAdapter(GjjxxActivity.this, result2);
                            lv_gjjxx.setAdapter(zhcxAdapter);
                            zhcxAdapter.notifyDataSetChanged();
                            Toast.makeText(GjjxxActivity.this, "查询成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GjjxxActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GjjxxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(GjjxxActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
                }
                // Runs after the views are filled, on every path including the catch.
                super.onSuccess(response);
            }
        });
    }
}
