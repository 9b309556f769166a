/*
 * Shows the menu of five loan-business entries and opens the chosen screen. Each time the screen
 * comes back to the foreground, it empties the shared upload caches held in BaseApp, so each
 * business starts with no leftover pictures or material lists. A tap first checks the stored user
 * id. When logged in, it clears BaseApp.actmp2048 and BaseApp.clList and starts the screen
 * matching the tapped position. Otherwise it fires an implicit LOGIN action.
 */
package com.melriza.ykgjj.Activity.ywbl.dkyw;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：贷款业务
 */

public class DkywSubActivity extends BaseActivity {

    private ListView listView;
    private List<FunctionBean> funcList;

    @Override
    protected void initParams() {
        setTitle("贷款业务");
        showBackwardView(true);
        showForwardView(true);
        funcList = initData();
        listView.setAdapter(new CommonTitleItemAdapter(DkywSubActivity.this, funcList));
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        //初始化上传图片缓存
        BaseApp.getInstance().initPictureCache();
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

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
    }

    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        // These two arrays are parallel: index i gives both the title and the icon of row i. Row i
        // is also handled by case i in the click switch, so adding an entry means extending both
        // arrays and the switch.
        int[] title = {R.string.tqhk, R.string.wtkhqy, R.string.hkfsbg, R.string.hkzhbg, R.string.hkqxtz};
        int[] image = {R.mipmap.business_icon_tqhk, R.mipmap.business_icon_wtkhqy, R.mipmap.business_icon_hkfsbg, R.mipmap.business_icon_hkzhbg, R.mipmap.business_icon_hkqxtz};
        for (int i = 0; i < title.length; i++) {
            FunctionBean fb = new FunctionBean();
            fb.setImgRes(image[i]);
            fb.setFucName(getResources().getString(title[i]));
            // Every entry is flagged as needing login. The click handler checks login for every
            // position anyway.
            fb.setNeedLogin(true);
            list.add(fb);
        }
        return list;
    }

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    /**
     * Created along with the activity instance, so it already exists when initParams attaches it
     * to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            //需要登录的业务，先检查是否登录
            if (!BaseApp.getInstance().isUserIdEmpty()) {
                // When isUserIdEmpty() returns false, the chosen business screen opens. Otherwise the
                // LOGIN action below is started.
                Intent intent = new Intent();
                switch (pos) {
                    case 0:
                        //提前还款
                        BaseApp.actmp2048 = "";
                        BaseApp.clList.clear();
                        intent.setClass(DkywSubActivity.this, TqhkActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        BaseApp.actmp2048 = "";
                        BaseApp.clList.clear();
                        intent.setClass(DkywSubActivity.this, DkkhqyhjcActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        //还款方式变更
                        BaseApp.actmp2048 = "";
                        BaseApp.clList.clear();
                        intent.setClass(DkywSubActivity.this, HkfsbgActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        //还款账号变更
                        BaseApp.actmp2048 = "";
                        BaseApp.clList.clear();
                        intent.setClass(DkywSubActivity.this, HkzhbgActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        //贷款缩期
                        BaseApp.actmp2048 = "";
                        BaseApp.clList.clear();
                        // Position 4 opens the loan-term reduction screen, which later requires
                        // actmp2048 to be non-empty before it lets the user proceed.
                        intent.setClass(DkywSubActivity.this, DksqbgActivity.class);
                        startActivity(intent);
                        break;
                    // Positions outside 0 to 4 do nothing.
                    default:
                        break;
                }
            } else {
                Intent intent = new Intent();
                // Implicit intent, so whichever activity declares this action handles the login.
                intent.setAction("com.nt.gjj.app.LOGIN");
                startActivity(intent);
            }
        }
    };
}
