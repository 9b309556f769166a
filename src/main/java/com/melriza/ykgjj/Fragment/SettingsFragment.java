/*
 * Builds the settings menu of thirteen rows and sends a tap to its screen; the last row acts as
 * login or logout. onResume rebuilds the rows each time the tab returns, so that last label
 * follows the current sign-in state. onItemClick sends a signed-out member to the login action for
 * any row marked by needsLogin and for the last row. logout posts the logout request and, on an
 * accepted reply, clears the stored member from BaseApp before going back to the home tab.
 */
package com.melriza.ykgjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melriza.ykgjj.Activity.MainActivity;
import com.melriza.ykgjj.Activity.ModifyPsdActivity;
import com.melriza.ykgjj.Activity.PolicyActivity;
import com.melriza.ykgjj.Activity.online.FwpjActivity;
import com.melriza.ykgjj.Activity.online.YywdActivity;
import com.melriza.ykgjj.Activity.online.ZxlyActivity;
import com.melriza.ykgjj.Activity.online.ZxpdActivity;
import com.melriza.ykgjj.Activity.setting.FindPsdActivity;
import com.melriza.ykgjj.Activity.setting.MsgChannelSetActivity;
import com.melriza.ykgjj.Activity.setting.XxzxActivity;
import com.melriza.ykgjj.Activity.setting.YhkjbActivity;
import com.melriza.ykgjj.Activity.zxkf.ZxkfActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings tab (设置): the account screens of setting/, the agreement and privacy pages, the
 * online services, and login or logout (A1010) as the member is signed in or not.
 */
public class SettingsFragment extends MenuListFragment {
    /** Rows 0-3 need a signed-in member, and so do 在线留言 and 服务评价 (rows 10 and 11). */
    private static final int SIGNED_IN_ROWS = 4;

    @Override
    protected boolean needsLogin(int position) {
        // Row 12 is not marked here: it reads 登录 to a signed-out member, and onItemClick handles
        // that case itself.
        return position < SIGNED_IN_ROWS || position == 10 || position == 11;
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void onResume() {
        // The rows are built here rather than in initParams, so coming back from login or logout
        // refreshes the last row's label.
        super.onResume();
        String[] names = {getString(R.string.dlmmxg), getString(R.string.xxtsqdsz), "消息中心", "银行卡解绑",
                getString(R.string.forgot_pwd), "用户注册协议", "隐私政策", getString(R.string.zxkf),
                getString(R.string.zxpd), getString(R.string.tqyy), "在线留言", "服务评价",
                BaseApp.getInstance().isUserIdEmpty() ? "登录" : "退出登录"};
        // Icons line up with names by index, and showRows reads icons[i] for each name, so both
        // arrays must keep thirteen entries in the same order.
        int[] icons = {R.mipmap.my_icon_grxx, R.mipmap.my_icon_ggxx, R.mipmap.service_icon_xwdt,
                R.mipmap.business_icon_hkzhbg, R.mipmap.service_icon_cjwt, R.mipmap.service_icon_zcfg,
                R.mipmap.service_icon_zxgk, R.mipmap.icon_wxts, R.mipmap.order_icon_pt, R.mipmap.order_icon_yy,
                R.mipmap.my_icon_ggxx, R.mipmap.service_icon_ywzn, R.mipmap.order_icon_pt};
        showRows(names, icons);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean signedOut = BaseApp.getInstance().isUserIdEmpty();
        Intent intent = new Intent();
        // Example: a signed-out member tapping row 4 still reaches its screen, while row 10 or row
        // 12 opens the login action instead.
        if (signedOut && (needsLogin(position) || position == 12)) {
            intent.setAction("com.nt.gjj.app.LOGIN");
            startActivity(intent);
            return;
        }
        switch (position) {
            case 0:
                intent.setClass(getActivity(), ModifyPsdActivity.class);
                break;
            case 1:
                intent.setClass(getActivity(), MsgChannelSetActivity.class);
                break;
            case 2:
                intent.setClass(getActivity(), XxzxActivity.class);
                break;
            case 3:
                intent.setClass(getActivity(), YhkjbActivity.class);
                break;
            case 4:
                intent.setClass(getActivity(), FindPsdActivity.class);
                break;
            // Both pages share PolicyActivity, and the type extra picks the page: xy for row 5 and
            // ys for row 6.
            case 5:
            case 6:
                intent.setClass(getActivity(), PolicyActivity.class);
                intent.putExtra("type", position == 5 ? "xy" : "ys");
                break;
            case 7:
                intent.setClass(getActivity(), ZxkfActivity.class);
                break;
            case 8:
                intent.setClass(getActivity(), ZxpdActivity.class);
                break;
            case 9:
                intent.setClass(getActivity(), YywdActivity.class);
                intent.putExtra("title", getString(R.string.tqyy));
                break;
            case 10:
                intent.setClass(getActivity(), ZxlyActivity.class);
                break;
            case 11:
                intent.setClass(getActivity(), FwpjActivity.class);
                break;
            // Only row 12 reaches here, and only when signed in, since a signed-out member
            // returned above; it logs out and returns without starting the classless intent.
            default:
                logout();
                return;
        }
        startActivity(intent);
    }

    /** A1010 ends the session; the stored member is cleared and the home tab shows. */
    private void logout() {
        new NetApi().tCDL("https://gjjwx.yingkou.gov.cn/miapp/app00041700.A1010", new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Either of the two listed recodes counts as a finished logout; any other
                    // shows the server's msg and leaves the member signed in.
                    if (!"000000".equals(jo.optString("recode")) && !"299998".equals(jo.optString("recode"))) {
                        ToastUtils.showShort(getActivity(), jo.optString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    // An unreadable reply also leaves the session in place, with no toast.
                    e.printStackTrace();
                    return;
                }
                BaseApp app = BaseApp.getInstance();
                // Each stored member field is set to empty, so the next onResume and onItemClick
                // see a signed-out member.
                app.setUserId("");
                app.setAppToken("");
                app.setSurplusAccount("");
                app.setCertinum("");
                app.setUserName("");
                app.setAuthflg("");
                app.setPhone("");
                app.setLoancontrnum("");
                app.setZxzxIsLogined(true);
                ToastUtils.showShort(getActivity(), "已退出登录");
                ((MainActivity) getActivity()).backToHomeFragment();
            }
        });
    }
}
