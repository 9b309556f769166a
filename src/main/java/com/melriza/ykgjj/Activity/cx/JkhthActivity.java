/*
 * Fetches the user's loan contract numbers, lets one be chosen in a spinner, and opens a follow-up
 * screen for it. The "tag" extra picks the target: "hkmx" opens HkmxActivity, "dkxx" opens
 * DkxxActivity, and any other value opens DkjdActivity, each receiving the chosen number as "hth".
 * httpJkhtbh runs once from initParams. Its success callback fills the spinner and sets hth, the
 * spinner's selection listener then updates hth, and the query button sends whichever number is
 * current.
 */
package com.melriza.ykgjj.Activity.cx;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.TitleSpinnerAdapter;
import com.melriza.ykgjj.Bean.JkhtbhBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;
import com.melriza.ykgjj.View.TitleSpinnerLayout;

/**
 * 借款合同
 */

public class JkhthActivity extends BaseActivity {

    private final static String TAG = JkhthActivity.class.getSimpleName();

    private Button cx;
    private String tag;
    private String hth;
    private TitleSpinnerLayout spinner_hth;
    private LinearLayout ll;
    /**
     * The last parsed response; it is replaced on each successful reply.
     */
    private JkhtbhBean jkhtbhBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_jkhth;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("借款合同号");
        spinner_hth.setTitle("借款合同号");
        tag = getIntent().getStringExtra("tag");
        // Until this request succeeds with at least one row, hth is still null, and that null is
        // what the button would send.
        httpJkhtbh();
        cx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (tag.equals("hkmx"))
                    intent.setClass(JkhthActivity.this, HkmxActivity.class); //还款明细
                else if (tag.equals("dkxx"))
                    intent.setClass(JkhthActivity.this, DkxxActivity.class); //贷款信息
                else
                    intent.setClass(JkhthActivity.this, DkjdActivity.class);
                intent.putExtra("hth", hth);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        spinner_hth = (TitleSpinnerLayout) findViewById(R.id.spinner_hth);
        ll = (LinearLayout) findViewById(R.id.ll);
        cx = (Button) findViewById(R.id.jkhtbh_bt_cx);
    }

    private void httpJkhtbh() {
        // The HUD is dismissed in onError, onSuccess and onFinished, so it closes in whichever of
        // these callbacks runs.
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false, false, null);
        // The identity number from BaseApp is AES-encrypted before it is passed as the request
        // argument.
        netapi.GKHTBH(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getCertinum()), new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                // The error kind is found by matching exception class names in ex.toString(); any
                // other failure closes the HUD without a message.
                if (ex.toString().indexOf("ConnectException") > -1) {
                    ToastUtils.showShort(JkhthActivity.this, "请检查网络设置!");
                } else if (ex.toString().indexOf("SocketTimeoutException") > -1) {
                    ToastUtils.showShort(JkhthActivity.this, "请求服务器超时!");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                mprogressHUD.dismiss();
                // The reply JSON is parsed into JkhtbhBean. A recode of "000000" counts as
                // success, and any other code shows the server's message and code in a dialog.
                jkhtbhBean = gson.fromJson(result, new TypeToken<JkhtbhBean>() {
                }.getType());
                if (jkhtbhBean.getRecode().equals("000000")) {
                    final String[] hths = new String[jkhtbhBean.getResult().size()];
                    // Each result row is a list whose first element's info is a contract number.
                    // With at least one row, the query has an hth without any
                    // spinner selection.
                    if (hths.length > 0)
                        hth = jkhtbhBean.getResult().get(0).get(0).getInfo();
                    // Row i supplies the spinner label at index i, so a spinner position maps
                    // directly back to hths[position].
                    for (int i = 0; i < jkhtbhBean.getResult().size(); i++)
                        hths[i] = jkhtbhBean.getResult().get(i).get(0).getInfo();
                    // The container is hidden when the list is empty.
                    ll.setVisibility(hths.length > 0 ? View.VISIBLE : View.GONE);
                    spinner_hth.setSpinnerAdapter(new TitleSpinnerAdapter(JkhthActivity.this, hths));
                    spinner_hth.setSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A selection overwrites the default hth taken from the first row.
                            hth = hths[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    ll.setVisibility(View.GONE);
                    showMsgDialog(JkhthActivity.this, jkhtbhBean.getMsg(), jkhtbhBean.getRecode());
                }
                // The base success handler runs after the screen is updated, in both branches.
                super.onSuccess(result);
            }
        });
    }
}
