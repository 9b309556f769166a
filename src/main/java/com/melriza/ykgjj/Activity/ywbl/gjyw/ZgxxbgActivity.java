/*
 * Shows the change records for the user's account, reloading them each time the screen resumes.
 * The account number is encrypted with the app's aes helper and sent. The reply is parsed whole
 * into a ZgxxbgzsBean. If recode is "000000", its result list is bound to the list view; otherwise
 * the server's msg is shown as a toast. Network failures get their own messages, chosen by the
 * exception text.
 */
package com.melriza.ykgjj.Activity.ywbl.gjyw;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.ZgxxbgzsAdapter;
import com.melriza.ykgjj.Bean.ZgxxbgzsBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

public class ZgxxbgActivity extends BaseActivity {

    private static final String TAG = "ZgxxbgActivity";
    private ListView listView;

    @Override
    protected void initParams() {
        setTitle("个人基本资料变更");
        showForwardView(true);
        showBackwardView(true);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zgxxbg;
    }

    @Override
    protected void findView() {
        listView = (ListView) this.findViewById(R.id.listview_common);
    }

    private void httpRequest() {
        final ProgressHUD mprogressHUD = ProgressHUD.show(this, "请求中...", false,
                false, null);

        netapi.zGXXBGZS(BaseApp.getInstance().aes.encrypt(BaseApp.getInstance().getSurplusAccount()), new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the other callbacks, this one does not call super, so only the messages
                // below are shown.
                mprogressHUD.dismiss();//关闭等待小菊花
                // Errors are told apart by the exception text. Any other failure shows a general
                // failure message.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(ZgxxbgActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(ZgxxbgActivity.this, "请求服务器超时!");
                } else {
                    ToastUtils.showShort(ZgxxbgActivity.this, "请求失败!");
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                mprogressHUD.dismiss();
            }

            @Override
            public void onSuccess(String res) {
                mprogressHUD.dismiss();
                Gson gjj = new GsonBuilder().create();
                // Parsed straight into the bean, without the org.json key checks the transfer
                // screen uses.
                ZgxxbgzsBean demoTBean = gjj.fromJson(res,
                        new TypeToken<ZgxxbgzsBean>() {
                        }.getType());
                demoTBean.getResult();
                if (demoTBean.getRecode().equals("000000")) {
                    // The list is shown only after a successful reply, so on a failure it keeps
                    // its layout visibility.
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new ZgxxbgzsAdapter(ZgxxbgActivity.this, demoTBean.getResult()));
                } else {
                    Toast.makeText(ZgxxbgActivity.this, demoTBean.getMsg(), Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(res);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a new request and replaces the adapter, so the list always reflects
        // the latest reply.
        httpRequest();
    }
}
