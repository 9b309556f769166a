/*
 * Fetches the outlets near a longitude and latitude, lists them, and opens a detail screen for the
 * tapped one. initParams picks the coordinates and starts httpRequest. That request shows a
 * progress dialog, posts the two coordinates and, on recode 000000, parses the reply into wdcxBean
 * and binds its result list to the list view. The click listener reads that same wdcxBean by
 * position, so rows and bean come from one reply.
 */
package com.melriza.ykgjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melriza.ykgjj.Activity.sy.Wdcx2Activity;
import com.melriza.ykgjj.Activity.wdcx.WdcxTabActivity;
import com.melriza.ykgjj.Adapter.WdcxAdapter;
import com.melriza.ykgjj.Bean.Wdcx1Bean;
import com.melriza.ykgjj.Common.Base.BaseFragment;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The page of WdcxTabActivity: the outlets near the position the tab host was given (its
 * positionX / positionY, longitude and latitude; the centre's position when it has none), from
 * the 附近网点 request (A1202), listed by WdcxAdapter. A tap on an outlet opens Wdcx2Activity as
 * sy.WdcxActivity does.
 */
public class WdcxFragment extends BaseFragment {

    private ListView lv_wdcx;
    /**
     * Holds the last successful reply; its result list is what the adapter shows, so a row
     * position indexes straight into it.
     */
    private Wdcx1Bean wdcxBean;

    @Override
    protected int getLayout() {
        return R.layout.fragment_wdcx;
    }

    @Override
    protected void findView(View view) {
        lv_wdcx = view.findViewById(R.id.lv_wdcx);
        lv_wdcx.setOnItemClickListener((parent, v, position, id) -> {
            Wdcx1Bean.ResultBean item = wdcxBean.getResult().get(position);
            Intent it = new Intent(getActivity(), Wdcx2Activity.class);
            // Fixed slots are read: each outlet needs at least one list entry and four content
            // entries, copied in order to the ywlx, lxdh, fwsj and wddz extras.
            it.putExtra("wdmc", item.getList().get(0).getInfo());
            it.putExtra("ywlx", item.getContent().get(0).getInfo());
            it.putExtra("lxdh", item.getContent().get(1).getInfo());
            it.putExtra("fwsj", item.getContent().get(2).getInfo());
            it.putExtra("wddz", item.getContent().get(3).getInfo());
            it.putExtra("img", item.getMap().getImg());
            it.putExtra("x", item.getMap().getX());
            it.putExtra("y", item.getMap().getY());
            startActivity(it);
            requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        });
    }

    @Override
    protected void initParams() {
        String positionX = "122.511113";
        String positionY = "40.641735";
        if (getActivity() instanceof WdcxTabActivity) {
            WdcxTabActivity host = (WdcxTabActivity) getActivity();
            // Both coordinates must be present to replace the defaults; if only one is set, both
            // defaults are kept.
            if (host.positionX != null && host.positionY != null) {
                positionX = host.positionX;
                positionY = host.positionY;
            }
        }
        httpRequest(positionX, positionY);
    }

    private void httpRequest(String positionX, String positionY) {
        ProgressHUD mprogressHUD = ProgressHUD.show(getActivity(), "请求中...", false, false, null);
        RequestParams rp = new NetApi().getBaseRequestParams("5431", HTTP_FJWD);
        rp.addBodyParameter("positionX", positionX);
        rp.addBodyParameter("positionY", positionY);
        x.http().post(rp, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has already left its activity.
                mprogressHUD.dismiss();
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply without recode, a recode other than 000000 and a parse failure each
                    // end in a toast and leave the list as it was.
                    if (!json.has("recode")) {
                        ToastUtils.showShort(getActivity(), "网络请求失败！");
                    } else if ("000000".equals(json.getString("recode"))) {
                        wdcxBean = new Gson().fromJson(result, Wdcx1Bean.class);
                        // WdcxAdapter gets the raw reply text along with the parsed list.
                        lv_wdcx.setAdapter(new WdcxAdapter(getActivity(), wdcxBean.getResult(), result));
                    } else {
                        ToastUtils.showShort(getActivity(), json.has("msg") ? json.getString("msg") : "网络请求失败！");
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(getActivity(), "网络请求失败！！");
                }
                // The base callback runs only after the reply is handled, and is skipped when the
                // fragment is no longer added.
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mprogressHUD.dismiss();
                if (!isAdded()) {
                    return;
                }
                // Failures are told apart by the exception's text: ConnectException means no
                // network, SocketTimeoutException a timeout, and anything else a generic failure.
                if (ex.toString().contains("ConnectException")) {
                    ToastUtils.showShort(getActivity(), "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    ToastUtils.showShort(getActivity(), "请求服务器超时!");
                } else {
                    ToastUtils.showShort(getActivity(), "网络请求失败！");
                }
            }
        });
    }
}
