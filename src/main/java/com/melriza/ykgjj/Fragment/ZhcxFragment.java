/*
 * Lists fourteen fixed query rows and opens the matching query screen, passing a tag when several
 * rows share one screen. onItemClick sends a signed-out member to the login action before it looks
 * at the position, so no query screen opens without sign-in.
 */
package com.melriza.ykgjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melriza.ykgjj.Activity.cx.GjjjczmActivity;
import com.melriza.ykgjj.Activity.cx.GjjxxActivity;
import com.melriza.ykgjj.Activity.cx.GrjxdzdActivity;
import com.melriza.ykgjj.Activity.cx.HkjhActivity;
import com.melriza.ykgjj.Activity.cx.JkhthActivity;
import com.melriza.ykgjj.Activity.cx.QtywsldjActivity;
import com.melriza.ykgjj.Activity.dk.DkjdActivity;
import com.melriza.ykgjj.Activity.dk.DksqcxActivity;
import com.melriza.ykgjj.Activity.dk.LoanInfoActivity;
import com.melriza.ykgjj.Activity.tq.TqmxActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

/**
 * Account-query tab (账户查询): the query screens, each opened with the tag its screen reads;
 * all need a signed-in member, else the login screen opens.
 */
public class ZhcxFragment extends MenuListFragment {
    /**
     * NAMES and ICONS are paired by index and both hold fourteen entries; showRows reads ICONS at
     * each NAMES index, so an edit to one array needs the same edit to the other.
     */
    private static final String[] NAMES = {"公积金信息", "贷款信息", "还款明细", "贷款进度", "还款计划",
            "个人结息对账单", "个人流水打印", "个人还款流水打印", "缴存证明", "提取明细", "贷款申请查询",
            "贷款审批进度", "贷款详细信息", "公积金密码查询"};
    private static final int[] ICONS = {R.mipmap.my_icon_grxx, R.mipmap.business_icon_tqhk,
            R.mipmap.business_icon_hkzhbg, R.mipmap.business_icon_hkqxtz, R.mipmap.business_icon_hkfsbg,
            R.mipmap.service_icon_zcfg, R.mipmap.service_icon_xwdt, R.mipmap.business_icon_chgdtq,
            R.mipmap.service_icon_cyxz, R.mipmap.business_icon_txxhtq, R.mipmap.order_icon_yy,
            R.mipmap.order_icon_pt, R.mipmap.service_icon_dklp, R.mipmap.my_icon_ggxx};

    @Override
    protected boolean needsLogin(int position) {
        // Every row is marked, which matches the blanket sign-in check at the top of onItemClick.
        return true;
    }

    @Override
    protected void initParams() {
        showRows(NAMES, ICONS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (BaseApp.getInstance().isUserIdEmpty()) {
            intent.setAction("com.nt.gjj.app.LOGIN");
            startActivity(intent);
            return;
        }
        switch (position) {
            case 0:
                intent.setClass(getActivity(), GjjxxActivity.class);
                break;
            case 1:
            case 2:
            case 3:
                intent.setClass(getActivity(), JkhthActivity.class);
                // The tag is picked at index position - 1; e.g. row 2 gives index 1 and tag hkmx,
                // so JkhthActivity serves 贷款信息, 还款明细 and 贷款进度.
                intent.putExtra("tag", new String[]{"dkxx", "hkmx", "dkjd"}[position - 1]);
                break;
            case 4:
                intent.setClass(getActivity(), HkjhActivity.class);
                break;
            case 5:
            case 6:
            case 7:
                intent.setClass(getActivity(), GrjxdzdActivity.class);
                // Same scheme offset by 5: row 5 gives index 0 and tag jxdz, and row 7 gives index
                // 2 and tag hkls.
                intent.putExtra("tag", new String[]{"jxdz", "grls", "hkls"}[position - 5]);
                break;
            case 8:
                intent.setClass(getActivity(), GjjjczmActivity.class);
                break;
            case 9:
                intent.setClass(getActivity(), TqmxActivity.class);
                break;
            case 10:
                intent.setClass(getActivity(), DksqcxActivity.class);
                break;
            case 11:
                intent.setClass(getActivity(), DkjdActivity.class);
                break;
            case 12:
                intent.setClass(getActivity(), LoanInfoActivity.class);
                break;
            // Only row 13, 公积金密码查询, reaches here among the listed rows.
            default:
                intent.setClass(getActivity(), QtywsldjActivity.class);
                break;
        }
        startActivity(intent);
    }
}
