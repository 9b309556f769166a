/*
 * Shows five business rows and opens the matching screen on tap. Only row 3 (我的业务) is marked as
 * needing sign-in, and onItemClick checks sign-in for that row alone; rows 0, 1, 2 and 4 open
 * their screens directly.
 */
package com.melriza.ykgjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melriza.ykgjj.Activity.dk.LoanYwActivity;
import com.melriza.ykgjj.Activity.ywbl.WdywActivity;
import com.melriza.ykgjj.Activity.ywbl.dkyw.DkywSubActivity;
import com.melriza.ykgjj.Activity.ywbl.gjyw.GjywSubActivity;
import com.melriza.ykgjj.Activity.ywbl.tqyw.TqywSubActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

/**
 * Business tab (业务办理): the account, withdrawal and loan service menus and the member's own
 * businesses, and the loan application's menu (贷款申请, dk.LoanYwActivity); 我的业务 needs a
 * signed-in member (the menus ask for it themselves).
 */
public class YwblFragment extends MenuListFragment {

    @Override
    protected boolean needsLogin(int position) {
        return position == 3;
    }

    @Override
    protected void initParams() {
        String[] names = {"归集业务", "提取业务", "贷款业务", getString(R.string.wdyw), getString(R.string.dksq)};
        int[] icons = {R.mipmap.business_icon_zgxxbg, R.mipmap.business_icon_txxhtq,
                R.mipmap.business_icon_tqhk, R.mipmap.order_icon_yy, R.mipmap.service_icon_dklp};
        showRows(names, icons);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                intent.setClass(getActivity(), GjywSubActivity.class);
                break;
            case 1:
                intent.setClass(getActivity(), TqywSubActivity.class);
                break;
            case 2:
                intent.setClass(getActivity(), DkywSubActivity.class);
                break;
            case 4:
                intent.setClass(getActivity(), LoanYwActivity.class);
                break;
            // Row 3 lands here because it has no case of its own: a signed-out member gets the
            // login action, a signed-in one gets WdywActivity.
            default:
                if (BaseApp.getInstance().isUserIdEmpty()) {
                    intent.setAction("com.nt.gjj.app.LOGIN");
                } else {
                    intent.setClass(getActivity(), WdywActivity.class);
                }
                break;
        }
        // One startActivity serves every branch, whether the intent was given a class or the login
        // action.
        startActivity(intent);
    }
}
