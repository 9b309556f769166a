/*
 * Shows loan details for one loan contract number passed in as the "hth" extra. findView wraps a
 * ListView with an inflated header (name, balance, avatar and a detail row) and a footer holding
 * two buttons. initParams wires the clicks and calls httpRequest, which sends the encrypted
 * contract number and fills the header and list from the reply. The list rows come from result2
 * through result5 of the response, flattened into one list in that order. The header row and one
 * footer button open HkmxActivity, and the other button launches an intent by action; both carry
 * the same hth.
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

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.DkxxAdapter;
import com.melriza.ykgjj.Bean.DkxxBean;
import com.melriza.ykgjj.Bean.JkhtbhBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class DkxxActivity extends BaseActivity implements View.OnClickListener {

    private DkxxAdapter adapter;
    private ListView lv_dkxx;
    private static final String TAG = "DkxxActivity";
    private LinearLayout ll_hkmx;
    private Button bt_hkmx;
    private Button bt_hkjh;

    private TextView name, dkye;
    private LinearLayout headerView;
    private LinearLayout footerView;
    private ImageView img;
    private DkxxBean bean;
    private JkhtbhBean jkhtbhBean;
    /**
     * Contract number from the launching intent; read in initParams before the request and
     * forwarded unchanged to whichever screen onClick opens.
     */
    private String hth;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        hth = getIntent().getStringExtra("hth");
        setTitle("贷款信息");
        ll_hkmx.setOnClickListener(this);
        bt_hkmx.setOnClickListener(this);
        bt_hkjh.setOnClickListener(this);
        name.setText(BaseApp.getInstance().getUserName());
        // The callback writes into name, dkye, img and lv_dkxx, so findView must already have
        // bound those fields when this runs.
        httpRequest(hth);
    }

    @Override
    protected void findView() {
        lv_dkxx = (ListView) findViewById(R.id.lv_dkxx);
        // Inflated with a null parent so it can be added as a ListView header; header and footer
        // are added here, before any adapter is set, and are part of the list itself.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .dkxx_header_layout, null);
        ll_hkmx = (LinearLayout) headerView.findViewById(R.id.ll_hkmx);
        name = (TextView) headerView.findViewById(R.id.name);
        dkye = (TextView) headerView.findViewById(R.id.dkye);
        img = (ImageView) headerView.findViewById(R.id.gjjxx_sex);
        lv_dkxx.addHeaderView(headerView);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .dkxx_footer_layout, null);
        bt_hkmx = (Button) footerView.findViewById(R.id.bt_hkmx);
        bt_hkjh = (Button) footerView.findViewById(R.id.bt_hkjh);
        lv_dkxx.addFooterView(footerView);
    }

    @Override
    public void onClick(View view) {//还款明细，还款计划
        Intent intent = new Intent();
        // Identity comparison with the footer button: only bt_hkjh takes the action route, so both
        // ll_hkmx and bt_hkmx fall to the else branch and open HkmxActivity.
        if (view == bt_hkjh) {
            intent.setAction(HKJHCX);
        } else {
            intent.setClass(this, HkmxActivity.class);
        }
        intent.putExtra("hth", hth);
        startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkxx;
    }

    private void httpRequest(String hth){
        ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false,
                null);
        // The contract number is encrypted with the app-wide aes helper before it is sent.
        netapi.GJJDKXX(BaseApp.getInstance().aes.encrypt(hth),new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable e, boolean isCancel) {
                mprogressHUD.dismiss();
                // Only connection and timeout failures are reported, matched by class name inside
                // e.toString(); any other error just closes the progress dialog.
                if (e.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(DkxxActivity.this,"请检查网络设置!");
                } else if (e.toString().indexOf("SocketTimeoutException") > -1){
                    ToastUtils.showShort(DkxxActivity.this,"请求服务器超时!");
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
                // Dismissed here as well, so the dialog closes on whichever path the request ends.
                mprogressHUD.dismiss();
            }
            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                // Sex code "2" picks the female avatar; any other non-null value, including an
                // empty string, picks the male one.
                if(!BaseApp.getInstance().getSex().equals("2")){
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.account_img_head_male));
                }else{
                    img.setImageDrawable(getResources().getDrawable(R.mipmap.account_img_head_female));
                }
                bean = new GsonBuilder().create().fromJson(result,
                        new TypeToken<DkxxBean>() {
                        }.getType());
                // A missing result1 becomes an empty list, so the balance step is skipped instead
                // of failing; otherwise the response's own list is used.
                List<DkxxBean.Result1Bean> result1 = bean.getResult1() == null ? new ArrayList<>() : bean.getResult1();
                if (!result1.isEmpty()) {
                    dkye.setText(result1.get(0).getInfo());
                }
                // The same list object is emptied and reused as the adapter's data, so the balance
                // entry never appears as a row; e.g. result2 to result5 holding 3, 2, 4 and 1
                // entries give a 10-row list.
                result1.clear();
                // The balance and avatar above are applied before this check, so they are shown
                // even when recode is not "000000".
                if(bean.getRecode().equals("000000")){
                    // 1.汇总结果放到listview中显示
                    for (int i = 0; i < bean.getResult2().size(); i++) {
                        // Each loop copies name, title, format and info into a new Result1Bean
                        // because the adapter takes a list of that single type.
                        DkxxBean.Result1Bean bean1= new DkxxBean.Result1Bean();
                        bean1.setName(bean.getResult2().get(i).getName());
                        bean1.setTitle(bean.getResult2().get(i).getTitle());
                        bean1.setFormat(bean.getResult2().get(i).getFormat());
                        bean1.setInfo(bean.getResult2().get(i).getInfo());
                        result1.add(bean1);
                    }
                    for (int i = 0; i < bean.getResult3().size(); i++) {
                        DkxxBean.Result1Bean bean1= new DkxxBean.Result1Bean();
                        bean1.setName(bean.getResult3().get(i).getName());
                        bean1.setTitle(bean.getResult3().get(i).getTitle());
                        bean1.setFormat(bean.getResult3().get(i).getFormat());
                        bean1.setInfo(bean.getResult3().get(i).getInfo());
                        result1.add(bean1);
                    }
                    for (int i = 0; i < bean.getResult4().size(); i++) {
                        DkxxBean.Result1Bean bean1= new DkxxBean.Result1Bean();
                        bean1.setName(bean.getResult4().get(i).getName());
                        bean1.setTitle(bean.getResult4().get(i).getTitle());
                        bean1.setFormat(bean.getResult4().get(i).getFormat());
                        bean1.setInfo(bean.getResult4().get(i).getInfo());
                        result1.add(bean1);
                    }
                    for (int i = 0; i < bean.getResult5().size(); i++) {
                        DkxxBean.Result1Bean bean1= new DkxxBean.Result1Bean();
                        bean1.setName(bean.getResult5().get(i).getName());
                        bean1.setTitle(bean.getResult5().get(i).getTitle());
                        bean1.setFormat(bean.getResult5().get(i).getFormat());
                        bean1.setInfo(bean.getResult5().get(i).getInfo());
                        result1.add(bean1);
                    }
                    lv_dkxx.setVisibility(View.VISIBLE);
                    adapter = new DkxxAdapter(DkxxActivity.this,result1);
                    lv_dkxx.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    // On a non-success recode the whole list, including its header and footer, is
                    // hidden and the server's msg is shown in a toast.
                    lv_dkxx.setVisibility(View.GONE);
                    Toast.makeText(DkxxActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }
        });
    }
}
