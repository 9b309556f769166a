/*
 * Queries loan-processing progress for the contract number in the "hth" extra and shows it as up
 * to three step rows. initParams starts httpRequest, which encrypts the number, calls
 * netapi.dKJDCX and shows a progress HUD that each callback dismisses. On success the JSON becomes
 * a DkjdBean. Recode "000000" reveals the panel, sets the status line from authnum and fills rows
 * by the size of the result list. Any other code shows the server msg as a toast, and request
 * errors toast a message chosen from the exception text.
 */
package com.melriza.ykgjj.Activity.cx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.DkjdBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

/**
 * 贷款进度
 */
public class DkjdActivity extends BaseActivity {
    public static final String TAG = DkjdActivity.class.getSimpleName();
    private TextView dqblz_title, dqblz_info;//当前办理组
    /**
     * Row widgets: the 1, 2 and 5 sets fill rows ll_1, ll_2 and ll_5. tv3 and tv4 are bound, but
     * no text is written to them here.
     */
    private TextView tv1,tv2,tv3,tv4,tv5,title1,title2,title5,info1,info2,info5;
    private LinearLayout ll1,ll2,ll3,ll4,ll5,dkjd_pll;
    /**
     * Contract number from the "hth" extra, sent only in encrypted form.
     */
    private String hth;
    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷款办理进度查询");
        hth = getIntent().getStringExtra("hth");
        httpRequest();
    }


    @Override
    protected void findView() {
        dqblz_title = (TextView) findViewById(R.id.dqblz_title);
        dqblz_info = (TextView) findViewById(R.id.dqblz_info);

        tv1 = (TextView) findViewById(R.id.text1);
        tv2 = (TextView) findViewById(R.id.text2);
        tv3 = (TextView) findViewById(R.id.text3);
        tv4 = (TextView) findViewById(R.id.text4);
        tv5 = (TextView) findViewById(R.id.text5);
        title1= (TextView) findViewById(R.id.title1);
        info1= (TextView) findViewById(R.id.info1);
        title2= (TextView) findViewById(R.id.title2);
        info2= (TextView) findViewById(R.id.info2);
        title5= (TextView) findViewById(R.id.title5);
        info5= (TextView) findViewById(R.id.info5);
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        ll4 = (LinearLayout) findViewById(R.id.ll_4);
        ll5 = (LinearLayout) findViewById(R.id.ll_5);
        dkjd_pll = (LinearLayout) findViewById(R.id.dkjd_pll);
    }

    private void httpRequest() {
        // Shown before the call starts. onError, onFinished and onSuccess each dismiss it.
        final ProgressHUD mprogressHUD = ProgressHUD.show(DkjdActivity.this, "请求中...", false, false, null);
        // The plain hth is encrypted by the shared aes instance from BaseApp before it goes into
        // the request.
        netapi.dKJDCX(BaseApp.getInstance().aes.encrypt(hth), new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean flagNet) {
                mprogressHUD.dismiss();
                // Errors are told apart by class name inside ex.toString(). Connect failures and
                // socket timeouts get their own toast; anything else gets a general one. flagNet is
                // not read.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(DkjdActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(DkjdActivity.this, "请求服务器超时!");
                } else {
                    ToastUtils.showShort(DkjdActivity.this, "请求失败!");
                }
            }

            @Override
            public void onFinished() {
                // super.onFinished runs before the dismissal.
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String paramT) {
                mprogressHUD.dismiss();
                // A local Gson, not the inherited one, parses the reply.
                Gson gson = new GsonBuilder().create();
                DkjdBean dk = gson.fromJson(paramT, new TypeToken<DkjdBean>() {
                }.getType());
                //数据处理
                if (dk.getRecode().equals("000000")) {
                    dkjd_pll.setVisibility(View.VISIBLE);
                    dqblz_title.setText("当前办理状态");
                    // Set before the switch so the status line is filled for every size. Cases 1
                    // to 3 write it again.
                    dqblz_info.setText(dk.getAuthnum());
                    //修改内容显示
                    int size = dk.getResult().size();
                    switch (size){
                        case 1 :
                            dqblz_title.setText("当前办理状态");
                            dqblz_info.setText(dk.getAuthnum());
                            // Each entry is a list read at fixed slots: item 0 goes to the text
                            // line, item 1 to the title and item 3 to the info. Item 2 is not
                            // read, so every entry needs at least four items.
                            tv1.setText(dk.getResult().get(0).get(0).getInfo());
                            title1.setText(dk.getResult().get(0).get(1).getInfo());
                            info1.setText(dk.getResult().get(0).get(3).getInfo());
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.GONE);
                            ll3.setVisibility(View.GONE);
                            ll4.setVisibility(View.GONE);
                            ll5.setVisibility(View.GONE);
                            break;
                        case 2 :
                            dqblz_title.setText("当前办理状态");
                            dqblz_info.setText(dk.getAuthnum());
                            tv1.setText(dk.getResult().get(0).get(0).getInfo());
                            title1.setText(dk.getResult().get(0).get(1).getInfo());
                            info1.setText(dk.getResult().get(0).get(3).getInfo());
                            tv2.setText(dk.getResult().get(1).get(0).getInfo());
                            title2.setText(dk.getResult().get(1).get(1).getInfo());
                            info2.setText(dk.getResult().get(1).get(3).getInfo());
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.GONE);
                            ll4.setVisibility(View.GONE);
                            ll5.setVisibility(View.GONE);
                            break;
                        case 3 :
                            dqblz_title.setText("当前办理状态");
                            dqblz_info.setText(dk.getAuthnum());
                            tv1.setText(dk.getResult().get(0).get(0).getInfo());
                            title1.setText(dk.getResult().get(0).get(1).getInfo());
                            info1.setText(dk.getResult().get(0).get(3).getInfo());
                            tv2.setText(dk.getResult().get(1).get(0).getInfo());
                            title2.setText(dk.getResult().get(1).get(1).getInfo());
                            info2.setText(dk.getResult().get(1).get(3).getInfo());
                            // With three entries the third goes to the row-5 widgets, for example
                            // result.get(2).get(3) becomes info5.
                            tv5.setText(dk.getResult().get(2).get(0).getInfo());
                            title5.setText(dk.getResult().get(2).get(1).getInfo());
                            info5.setText(dk.getResult().get(2).get(3).getInfo());
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.GONE);
                            ll4.setVisibility(View.GONE);
                            ll5.setVisibility(View.VISIBLE);
                            break;
                        // Sizes 4 and 5 rely on the status line set above the switch. Size 4 shows
                        // only the first two entries, and entries 2 and 3 are not displayed.
                        case 4 :
                            tv1.setText(dk.getResult().get(0).get(0).getInfo());
                            title1.setText(dk.getResult().get(0).get(1).getInfo());
                            info1.setText(dk.getResult().get(0).get(3).getInfo());
                            tv2.setText(dk.getResult().get(1).get(0).getInfo());
                            title2.setText(dk.getResult().get(1).get(1).getInfo());
                            info2.setText(dk.getResult().get(1).get(3).getInfo());
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.GONE);
                            ll4.setVisibility(View.GONE);
                            ll5.setVisibility(View.GONE);
                            break;
                        // Size 5 shows the first three entries exactly as size 3 does. Entries 3
                        // and 4 are not displayed.
                        case 5:
                            tv1.setText(dk.getResult().get(0).get(0).getInfo());
                            title1.setText(dk.getResult().get(0).get(1).getInfo());
                            info1.setText(dk.getResult().get(0).get(3).getInfo());
                            tv2.setText(dk.getResult().get(1).get(0).getInfo());
                            title2.setText(dk.getResult().get(1).get(1).getInfo());
                            info2.setText(dk.getResult().get(1).get(3).getInfo());
                            tv5.setText(dk.getResult().get(2).get(0).getInfo());
                            title5.setText(dk.getResult().get(2).get(1).getInfo());
                            info5.setText(dk.getResult().get(2).get(3).getInfo());
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.GONE);
                            ll4.setVisibility(View.GONE);
                            ll5.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                } else {
                    // The panel's visibility is not touched here, so it keeps whatever the layout
                    // gave it.
                    Toast.makeText(DkjdActivity.this, dk.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The superclass callback runs only after the views are updated.
                super.onSuccess(paramT);
            }
        });
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_dkjdcx;
    }
}
