/*
 * Lists four withdrawal functions and opens the one tapped, sending users who are not logged in to
 * the login action instead. The list order built in initData fixes which position maps to which
 * screen. Before either of the first two functions opens, shared upload state in BaseApp is reset,
 * and a ctlflag of "0" redirects to the bank card binding screen instead. onResume clears the same
 * kind of shared state each time this screen comes back to the front.
 */
package com.melriza.ykgjj.Activity.ywbl.tqyw;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Activity.tq.TqywDsrtqActivity;
import com.melriza.ykgjj.Activity.tq.TqywZftqHyActivity;
import com.melriza.ykgjj.Activity.wd.YhkbdActivity;
import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 提取业务二级界面
 */

public class TqywSubActivity extends BaseActivity {

    private ListView listView;
    /**
     * Built once in initParams, and its order defines the click positions.
     */
    private List<FunctionBean> funcList;

    /**
     * An entry opens only when isUserIdEmpty() returns false. Otherwise the login screen is started.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!BaseApp.getInstance().isUserIdEmpty()){
                Intent intent = new Intent();
                // Positions follow the order in initData: 0 txxhtq, 1 chgdtq, 2 dsrtq, 3 zftq.
                if (position == 0) {
                    // Resets the shared upload state so a new withdrawal starts without pictures
                    // or materials from an earlier one. ChgjjdktqActivity's submit check reads
                    // actmp2048.
                    BaseApp.actmp2048 = "";
                    BaseApp.clList.clear();
                    // With ctlflag "0" the intent goes to bank card binding with a toast, and any
                    // other value opens the function itself.
                    if (BaseApp.getInstance().getCtlflag().equals("0")) {
                        intent.setClass(TqywSubActivity.this, YhkbdActivity.class);
                        ToastUtils.showToast(TqywSubActivity.this,"请先进行银行卡绑定！");
                    }else {
                        intent.setClass(TqywSubActivity.this, TxxhtqActivity.class);
                    }
                    startActivity(intent);
                }
                else if (position == 1) {//提前全部偿还公贷提取
                    BaseApp.actmp2048 = "";
                    BaseApp.clList.clear();
                    if (BaseApp.getInstance().getCtlflag().equals("0")) {
                        intent.setClass(TqywSubActivity.this, YhkbdActivity.class);
                        ToastUtils.showToast(TqywSubActivity.this,"请先进行银行卡绑定！");
                    }else {
                        intent.setClass(TqywSubActivity.this, ChgjjdktqActivity.class);
                    }
                    startActivity(intent);
                } else if (position == 2) {//低收入提取
                    startActivity(intent.setClass(TqywSubActivity.this, TqywDsrtqActivity.class));
                } else if (position == 3) {//住房提取
                    TqywZftqHyActivity.open(TqywSubActivity.this);
                }
            } else {//跳转登陆界面
                Intent intent = new Intent();
                // An implicit intent resolved by action string, so the login screen is whichever
                // activity declares this action.
                intent.setAction("com.nt.gjj.app.LOGIN");
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void initParams() {
        setTitle("提取业务");
        showBackwardView(true);
        showForwardView(true);

        funcList = initData(); //数据
        listView.setAdapter(new CommonTitleItemAdapter(this, funcList));
        listView.setOnItemClickListener(itemClickListener); //跳转

    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
    }

    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        // The title and icon arrays are indexed together and must keep the same length. Two icons
        // are each used twice.
        int[] title = {R.string.txxhtq, R.string.chgdtq, R.string.dsrtq, R.string.zftq};
        int[] icon = {R.mipmap.business_icon_txxhtq,
                R.mipmap.business_icon_chgdtq, R.mipmap.business_icon_txxhtq, R.mipmap.business_icon_chgdtq};

        for (int i = 0; i < title.length; i++) {
            FunctionBean bean = new FunctionBean();
            bean.setImgRes(icon[i]);
            // Only index 4 would get category "4" and an empty name. With four titles, every entry
            // here gets category "1".
            if (i!=4){
                bean.setCategory("1");
                bean.setFucName(getResources().getString(title[i]));
            }else {
                bean.setCategory("4");
                bean.setFucName("");
            }
            // Every entry is marked as needing login, which matches the check in the click
            // listener.
            bean.setNeedLogin(true);
            list.add(bean);
        }
        return list;
    }

    /**
     * 返回页面初始化图片数据
     */
    @Override
    protected void onResume() {
        // Runs on first show and on every return, for example after backing out of
        // ChgjjdktqActivity, so upload state from a finished or abandoned flow is dropped. Each
        // collection is null-checked before it is cleared.
        BaseApp.actmp2048 = "";
        if (BaseApp.Sctp_cllb != null) {
            BaseApp.Sctp_cllb.clear();
        }
        if (BaseApp.cllb_item_imgs != null) {
            BaseApp.cllb_item_imgs.clear();
        }
        if (BaseApp.Sctp_sfsc != null) {
            BaseApp.Sctp_sfsc.clear();
        }
        if (BaseApp.Sctp_Tpsl != null) {
            BaseApp.Sctp_Tpsl.clear();
        }
        if (BaseApp.Sctp_tphc != null) {
            BaseApp.Sctp_tphc.clear();
        }
        if (BaseApp.clList != null) {
            BaseApp.clList.clear();
        }
        if (BaseApp.clListMap != null) {
            BaseApp.clListMap.clear();
        }
        super.onResume();
    }
}
