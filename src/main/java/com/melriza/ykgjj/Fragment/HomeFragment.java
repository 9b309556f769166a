/*
 * Builds the home screen: a set of shortcut views that open account, loan, withdrawal, guide,
 * branch and scan screens, plus a news list loaded from the network. findView looks up the views
 * and attaches the shared click listener and the news item listener; initParams then fills the
 * news list, first from the copy cached in BaseApp when one exists and then from a fresh request
 * through getSearchNews. News data is shared through BaseApp's XwBean and its first-load flag, and
 * mList must track the same list the adapter shows, since item clicks index into mList by
 * position.
 */
package com.melriza.ykgjj.Fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Activity.Ywzn1Activity;
import com.melriza.ykgjj.Activity.cx.GjjxxActivity;
import com.melriza.ykgjj.Activity.cx.JkhthActivity;
import com.melriza.ykgjj.Activity.pages.NewsDetailsActivity;
import com.melriza.ykgjj.Activity.pages.NewsGgActivity;
import com.melriza.ykgjj.Activity.sy.WdcxActivity;
import com.melriza.ykgjj.Activity.ywbl.MyCaptureActivity;
import com.melriza.ykgjj.Activity.ywbl.dkyw.DkywSubActivity;
import com.melriza.ykgjj.Activity.ywbl.tqyw.TqywSubActivity;
import com.melriza.ykgjj.Activity.zxgk.YwznActivity;
import com.melriza.ykgjj.Adapter.HomeListAdapter;
import com.melriza.ykgjj.Bean.XWListBean;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Base.BaseFragment;
import com.melriza.ykgjj.Common.Net.NetApi;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ListViewUtils;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.MyListView;

public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";

    private ScrollView scroll;
    private XWListBean mList;
    /**
     * 公积金信息
     */
    private TextView gjjxx;

    /**
     * 我要贷款
     */
    private TextView dkyw;

    /**
     * 我的贷款
     */
    private TextView myloan;

    /**
     * 提取业务
     */
    private TextView tqyw;

    /**
     * 服务指南,办事流程
     */
    private LinearLayout fwzn;
    /**
     * 中心概况
     */
    private LinearLayout zxgk;

    /**
     * 二维码扫描
     */
    private LinearLayout scan;
    //服务评价
    private RelativeLayout rlayout_fwpj;
    /**
     * 网点查询
     */
    private LinearLayout hzlp;
    private Button btn_ckgd;
    private MyListView frament_home_lv;

    public NetApi netapi;

    /**
     * pagenum and pagerows are sent with each request; nothing here changes them, so every call
     * asks for page 0 with 10 rows.
     */
    private int pagenum = 0;
    private HomeListAdapter listAdapter;
    private int pagerows = 10;

    /**
     * Shared by all shortcut views and dispatched by view id. Entries that need an account check
     * BaseApp.isUserIdEmpty: with a user id set the intent targets the screen, otherwise it
     * carries only the login action string and is resolved by whichever activity declares that
     * action.
     */
    private View.OnClickListener clickListener = view -> {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.gjjxx:
                if (!BaseApp.getInstance().isUserIdEmpty()) {
                    intent.setClass(getActivity(), GjjxxActivity.class);
                } else {
                    intent.setAction("com.nt.gjj.app.LOGIN");
                }
                startActivity(intent);
                break;
            case R.id.fragment_home_dkyw://我要贷款
                if (!BaseApp.getInstance().isUserIdEmpty()) {
                    intent.setClass(getActivity(), DkywSubActivity.class);
                } else {
                    intent.setAction("com.nt.gjj.app.LOGIN");
                }
                startActivity(intent);
                break;
            case R.id.fragment_home_myloan:
                if (!BaseApp.getInstance().isUserIdEmpty()) {
                    // Opens JkhthActivity with tag "dkxx"; this case builds the intent from
                    // getContext rather than getActivity.
                    intent.setClass(getContext(), JkhthActivity.class);
                    intent.putExtra("tag", "dkxx");

                } else {
                    intent.setAction("com.nt.gjj.app.LOGIN");
                }
                startActivity(intent);
                break;
            case R.id.fragment_home_tqyw:
                if (!BaseApp.getInstance().isUserIdEmpty()) {
                    intent.setClass(getActivity(), TqywSubActivity.class);
                } else {
                    intent.setAction("com.nt.gjj.app.LOGIN");
                }
                startActivity(intent);
                break;
            case R.id.fwzn:// 办事流程
                startActivity(new Intent(getActivity(), Ywzn1Activity.class));
                break;
            case R.id.hzlp:
                startActivity(new Intent(getActivity(), WdcxActivity.class));
                break;
            case R.id.zxgk: // 中心概况
                intent.putExtra("strucid", "6");
                intent.putExtra("title", "中心概况");
                intent.setClass(getActivity(), YwznActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_scan:
                // Scanning from this shortcut needs no login; with camera permission doOpenCamera
                // starts the scanner for a result, otherwise permission is requested with request
                // code 2.
                if (hasPermission(Manifest.permission.CAMERA)) {
                    doOpenCamera();
                } else {
                    requestPermission(2, HARDWEAR_CAMERA_PERMISSION);
                }
                break;
            case R.id.rl_fwpj://服务评价
                // The rating entry checks login before permission and stores the origin "pj"
                // instead of "pz"; it starts the scanner with startActivity, so onActivityResult
                // receives nothing for this flow.
                if (!BaseApp.getInstance().isUserIdEmpty()) {
                    if (hasPermission(Manifest.permission.CAMERA)) {
                        BaseApp.getInstance().setQrcodeScanFrom("pj");
                        startActivity(new Intent(getActivity(), MyCaptureActivity.class));
                    } else {
                        requestPermission(2, HARDWEAR_CAMERA_PERMISSION);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    };

    @Override
    protected void initParams() {
        netapi = new NetApi();
        // On the first load nothing is cached, so only the request runs; on later loads the cached
        // XwBean is shown at once and mList is pointed at it, so item clicks work before the new
        // response arrives.
        if (BaseApp.getInstance().isFirst) {
            getSearchNews("5501", "01");
        } else {
            mList = BaseApp.getInstance().getXwBean();
            listAdapter = new HomeListAdapter(getActivity(), BaseApp.getInstance()
                    .getXwBean().getResult(), "0");
            frament_home_lv.setAdapter(listAdapter);
            ListViewUtils
                    .setListViewHeightBasedOnChildren(frament_home_lv);
            getSearchNews("5501", "01");
        }
        btn_ckgd.setOnClickListener(view -> startActivity(new Intent(getActivity(), NewsGgActivity.class)));
        // Resets the scroll position to the top each time the view is initialized.
        scroll.smoothScrollTo(0, 0);
    }

    @Override
    protected void findView(View view) {
        // Must run before initParams, which uses frament_home_lv, btn_ckgd and scroll looked up
        // here.
        scan = view.findViewById(R.id.ll_scan);
        btn_ckgd = view.findViewById(R.id.btn_ckgd);
        gjjxx = view.findViewById(R.id.gjjxx);
        myloan = view.findViewById(R.id.fragment_home_myloan);
        tqyw = view.findViewById(R.id.fragment_home_tqyw);
        dkyw = view.findViewById(R.id.fragment_home_dkyw);
        fwzn = view.findViewById(R.id.fwzn);
        hzlp = view.findViewById(R.id.hzlp);
        zxgk = view.findViewById(R.id.zxgk);
        rlayout_fwpj = view.findViewById(R.id.rl_fwpj);
        frament_home_lv = view.findViewById(R.id.frament_home_lv);
        frament_home_lv.setOnItemClickListener(itemClickListener);
        gjjxx.setOnClickListener(clickListener);
        myloan.setOnClickListener(clickListener);
        tqyw.setOnClickListener(clickListener);
        dkyw.setOnClickListener(clickListener);
        fwzn.setOnClickListener(clickListener);
        hzlp.setOnClickListener(clickListener);
        zxgk.setOnClickListener(clickListener);
        scan.setOnClickListener(clickListener);
        rlayout_fwpj.setOnClickListener(clickListener);
        scroll = view.findViewById(R.id.scroll);
    }


    /**
     * 新闻动态item布点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {
            Intent intent = new Intent(getActivity(),
                    NewsDetailsActivity.class);
            // Reads the clicked row from mList, which holds the same result list the current
            // adapter was built from, so position picks the same item; buztype 5501 matches the
            // news type that getSearchNews requests.
            intent.putExtra("titleId", mList.getResult().get(position).getTitleId());
            intent.putExtra("title", mList.getResult().get(position).getTitle());
            intent.putExtra("buztype", "5501");
            intent.putExtra("reqFlg", "false");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    };

    @Override
    public void doOpenCamera() {
        super.doOpenCamera();
        // Marks the scan as started from the shortcut ("pz") and uses request code 2 so that
        // onActivityResult can pick out the scanner's reply.
        BaseApp.getInstance().setQrcodeScanFrom("pz");
        this.startActivityForResult(new Intent(getActivity(), MyCaptureActivity.class), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {//二维码扫描
            // Result code 7 shows a success toast and 10 a failure toast; any other code,
            // including a cancel, shows nothing.
            if (resultCode == 7) {
                ToastUtils.showLong(getActivity(), "扫码成功");
            } else if (resultCode == 10) {
                ToastUtils.showLong(getActivity(), "扫码失败");
            }
        }
    }

    private void getSearchNews(String buzType, String tag) {
        // Page number and size are turned into strings for the request; the callback parses the
        // reply and replaces the shared news data.
        netapi.getNetNewsList(buzType, tag, pagenum + "", pagerows + "", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(final String json) {
                Gson gson = new GsonBuilder().create();
                // The parsed bean replaces both mList and the BaseApp copy before the status
                // check, so even a non-success response becomes the cached list that a later
                // initParams shows.
                mList = gson.fromJson(json, new TypeToken<XWListBean>() {
                }.getType());
                BaseApp.getInstance().setXwBean(mList);
                // Only the status code "000000" counts as success; any other code shows the
                // server's msg as a toast and leaves the adapter unchanged.
                if ("000000".equals(BaseApp.getInstance().getXwBean()
                        .getRecode())) {
                    if (BaseApp.getInstance().isFirst()) {
                        listAdapter = new HomeListAdapter(
                                getActivity(),
                                BaseApp.getInstance().getXwBean()
                                        .getResult(), "0");
                        frament_home_lv
                                .setAdapter(listAdapter);
                    } else {
                        // Later loads replace the adapter built in initParams with one over the new list.
                        listAdapter = new HomeListAdapter(getActivity(), BaseApp.getInstance()
                                .getXwBean().getResult(), "0");
                        frament_home_lv.setAdapter(listAdapter);
                    }

                    // The list height is recomputed from its rows after each adapter swap, since
                    // the row count may differ from the previous response.
                    ListViewUtils
                            .setListViewHeightBasedOnChildren(frament_home_lv);
                    // Clearing the flag sends every later load down the replace path.
                    BaseApp.getInstance().setFirst(false);
                    BaseApp.getInstance().setFirst(false);

                } else {
                    ToastUtils.showLong(getActivity(), mList.getMsg());
                }
                super.onSuccess(json);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }
}
