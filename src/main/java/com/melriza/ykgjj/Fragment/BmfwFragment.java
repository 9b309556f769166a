/*
 * Shows a fixed eight-row service menu and opens a different screen for each row. initData builds
 * the rows from paired string and icon resource arrays, initParams hands them to the list adapter,
 * and the item listener attached in findView maps the tapped position to a target activity. The
 * listener switches on position alone, so the row order in initData and the case order in the
 * listener must stay aligned. findView must run before initParams, because initParams sets the
 * adapter on the list view that findView looks up.
 */
package com.melriza.ykgjj.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.ykgjj.Activity.CjwtActivity;
import com.melriza.ykgjj.Activity.Ywzn1Activity;
import com.melriza.ykgjj.Activity.bmfw.LPCX1Activity;
import com.melriza.ykgjj.Activity.pages.NewsGgActivity;
import com.melriza.ykgjj.Activity.pages.NewsXzzxActivity;
import com.melriza.ykgjj.Activity.pages.NewsZcfgActivity;
import com.melriza.ykgjj.Activity.sy.WdcxActivity;
import com.melriza.ykgjj.Activity.zxgk.YwznActivity;
import com.melriza.ykgjj.Adapter.CommonTitleItemAdapter;
import com.melriza.ykgjj.Bean.FunctionBean;
import com.melriza.ykgjj.Common.Base.BaseFragment;
import com.melriza.ykgjj.R;

import java.util.ArrayList;
import java.util.List;

public class BmfwFragment extends BaseFragment {

    private ListView listView;

    private List<FunctionBean> flist;

    @Override
    protected void initParams() {
        flist = initData();
        listView.setAdapter(new CommonTitleItemAdapter(getContext(), flist));
    }

    @Override
    protected void findView(View view) {
        listView = view.findViewById(R.id.listview_common);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Position is the row index in flist, so case 0 is the first string and icon pair built in
     * initData and case 7 the last; adding or reordering a row means changing both places.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //根据position跳转activity
            Intent intent = new Intent();
            switch (position) {
                case 0://中心概况
                    // The overview and the guide rows reuse activities that are driven by extras:
                    // strucid "6" with a title here, and titleId, title and buztype for cases 3
                    // and 4.
                    intent.putExtra("strucid", "6");
                    intent.putExtra("title", "中心概况");
                    intent.setClass(getActivity(), YwznActivity.class);
                    break;
                case 1://新闻动态
                    intent.setClass(getActivity(), NewsGgActivity.class);
                    break;
                case 2://政策法规
                    intent.setClass(getActivity(), NewsZcfgActivity.class);
                    break;
                case 3://业务指南
                    intent.putExtra("titleId", "6");
                    intent.putExtra("title", "业务指南");
                    intent.putExtra("buztype", "4");
                    intent.setClass(getActivity(), Ywzn1Activity.class);
                    break;
                case 4://常见问题
                    intent.putExtra("titleId", "6");
                    intent.putExtra("title", "常见问题");
                    intent.putExtra("buztype", "4");
                    intent.setClass(getActivity(), CjwtActivity.class);
                    break;
                case 5://贷款楼盘
                    intent.setClass(getActivity(), LPCX1Activity.class);
                    break;
                case 6://服务网点
                    intent.setClass(getActivity(), WdcxActivity.class);
                    break;
                case 7://下载中心
                    intent.setClass(getActivity(), NewsXzzxActivity.class);
                    break;
            }
            startActivity(intent);
        }
    };

    //功能列表数据
    private List<FunctionBean> initData() {
        List<FunctionBean> list = new ArrayList<>();
        // strs and icos are parallel arrays read together by the same index i; the loop is bounded
        // by strs.length, so icos must hold at least as many entries.
        int[] strs = {R.string.zxgk, R.string.xwdt, R.string.zcfg, R.string.ywzn, R.string.cjwt, R.string.dklp, R.string.fwwd, R.string.cyxz};
        int[] icos = {R.mipmap.service_icon_zxgk, R.mipmap.service_icon_xwdt, R.mipmap.service_icon_zcfg, R.mipmap.service_icon_ywzn, R.mipmap.service_icon_cjwt, R.mipmap.service_icon_dklp, R.mipmap.service_icon_fwwd, R.mipmap.service_icon_cyxz};
        for (int i = 0; i < strs.length; i++) {
            FunctionBean bean = new FunctionBean();
            bean.setImgRes(icos[i]);
            bean.setCategory("1");
            bean.setFucName(getResources().getString(strs[i]));
            // Every row gets category "1" and the login flag set; the click listener in this class
            // reads neither value.
            bean.setNeedLogin(true);
            list.add(bean);
        }
        return list;
    }
    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }
}
