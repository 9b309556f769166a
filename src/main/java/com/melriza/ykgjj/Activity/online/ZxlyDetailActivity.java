/*
 * Shows the user's submitted messages, filtered by one of four tabs. initParams loads the first
 * tab and registers this class as the tab group's listener. Each tab change sets score_state,
 * highlights that tab's underline view and reloads. lyDetailHttpRequest posts wkfFlag "7" with
 * score_state as type_key, and on success parses the reply into zxlyxqBean. The bean's datas list
 * both feeds the adapter and supplies the detail extras when a row is tapped. Views come from
 * findView, which must run before initParams.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Activity.LoginActivity;
import com.melriza.ykgjj.Adapter.MyzxlyAdapter;
import com.melriza.ykgjj.Bean.ZxlyxqBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZxlyDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static String TAG = ZxlyDetailActivity.class.getSimpleName();

    private ListView lv_zxly_list;
    private MyzxlyAdapter mAdapter;
    /**
     * Replaced on each successful load; row taps index its datas by list position, so the adapter
     * and this bean must come from the same reply.
     */
    private ZxlyxqBean zxlyxqBean;

    private TextView tv1,tv2,tv3,tv4;
    private ProgressHUD mProgressHUD;

    /**
     * Tab state sent as type_key: "0" to "3" for the four radio buttons, starting at "0" to match
     * the first load.
     */
    private String score_state = "0";

    private RadioGroup activity_newslist_rgp;
    private RadioGroup rg_lylb;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.zxly);
        lyDetailHttpRequest();
        lv_zxly_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZxlyDetailActivity.this,MyzxlyContentActivity.class);
                // info_desc_json is serialized back to a JSON string with Gson for the detail
                // screen; information, return_info and isreturn go across as plain extras.
                intent.putExtra("info_desc_json",new GsonBuilder().create().toJson(zxlyxqBean.getDatas().get(position).getInfo_desc_json()).toString());
                intent.putExtra("lyinfo",zxlyxqBean.getDatas().get(position).getInformation());
                intent.putExtra("hfinfo",zxlyxqBean.getDatas().get(position).getReturn_info());
                intent.putExtra("isreturn",zxlyxqBean.getDatas().get(position).isIsreturn());
                startActivity(intent);
            }
        });

        activity_newslist_rgp.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged( RadioGroup  group, int checkedId) {
        // Each case sets the state, colours only its own underline view main_blue and the rest
        // white, then reloads, e.g. checking the third button sends type_key "2"; other ids do
        // nothing.
        switch (checkedId) {
            case R.id.activity_newslist_rb1:
                score_state = "0";
                tv1.setBackgroundColor(getResources().getColor(R.color.main_blue));
                tv2.setBackgroundColor(getResources().getColor(R.color.white));
                tv3.setBackgroundColor(getResources().getColor(R.color.white));
                tv4.setBackgroundColor(getResources().getColor(R.color.white));
                lyDetailHttpRequest();

                break;
            case R.id.activity_newslist_rb2:
                score_state = "1";
                tv1.setBackgroundColor(getResources().getColor(R.color.white));
                tv2.setBackgroundColor(getResources().getColor(R.color.main_blue));
                tv3.setBackgroundColor(getResources().getColor(R.color.white));
                tv4.setBackgroundColor(getResources().getColor(R.color.white));
                lyDetailHttpRequest();

                break;
            case R.id.activity_newslist_rb3:
                score_state = "2";
                tv1.setBackgroundColor(getResources().getColor(R.color.white));
                tv2.setBackgroundColor(getResources().getColor(R.color.white));
                tv3.setBackgroundColor(getResources().getColor(R.color.main_blue));
                tv4.setBackgroundColor(getResources().getColor(R.color.white));
                lyDetailHttpRequest();

                break;
            case R.id.activity_newslist_rb4:
                score_state = "3";
                tv1.setBackgroundColor(getResources().getColor(R.color.white));
                tv2.setBackgroundColor(getResources().getColor(R.color.white));
                tv4.setBackgroundColor(getResources().getColor(R.color.main_blue));
                tv3.setBackgroundColor(getResources().getColor(R.color.white));
                lyDetailHttpRequest();

                break;
            default:
                break;
        }
    }



    @Override
    protected void findView() {
        lv_zxly_list = (ListView)findViewById(R.id.lv_zxly_list);
        activity_newslist_rgp = (RadioGroup)findViewById(R.id.activity_newslist_rgp);
        tv1 = (TextView)findViewById(R.id.tv_line1);
        tv2 = (TextView)findViewById(R.id.tv_line2);
        tv3 = (TextView)findViewById(R.id.tv_line3);
        tv4 = (TextView)findViewById(R.id.tv_line4);

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zxly_detail;
    }

    /**
     * Reads score_state when called, so the tab handler must set it before calling.
     */
    private void lyDetailHttpRequest() {
        String url = "https://gateway.example/miapp/YOUR_APP_ID/gateway";
        RequestParams params = netapi.getBaseRequestParamsWithOpenid("5751", BaseApp.getInstance().getCertinum(), url);
        params.addBodyParameter("wkfFlag","7");

        JSONObject object = new JSONObject();
        try {
            object.put("type_key", score_state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("info_desc", object.toString());
        mProgressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params,new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                // Dismissed as soon as the reply arrives, before parsing.
                mProgressHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without recode, or one that fails to parse, ends with no message and
                    // the previous list still shown.
                    if(jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");
                        if (recode.equals("000000")) {
                            final String finalMsg = msg;
                            // Parsing and adapter setup are posted to the UI thread; finalMsg
                            // exists because the anonymous Runnable can only capture an
                            // effectively final variable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Gson maps the whole reply into ZxlyxqBean, so the bean's
                                    // fields are read from the top level of the JSON.
                                    zxlyxqBean = new GsonBuilder().create().fromJson(result, new TypeToken<ZxlyxqBean>() {}.getType());
                                    // A new adapter is built on every load rather than refreshing
                                    // the previous one.
                                    mAdapter = new MyzxlyAdapter(ZxlyDetailActivity.this, zxlyxqBean.getDatas());
                                    lv_zxly_list.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.showShort(ZxlyDetailActivity.this, finalMsg);
                                }
                            });

                        }else if(recode.equals("299998")||recode.equals("299992")){
                            // With an empty user id the list is cleared and a no-records dialog
                            // shown; otherwise LoginActivity opens with a bottom-to-top animation.
                            if (BaseApp.getInstance().isUserIdEmpty()) {
                                lv_zxly_list.setAdapter(null);
                                showMsgDialog(ZxlyDetailActivity.this, "暂无留言记录！");
                            } else {
                                mProgressHUD.dismiss();
                                Intent intent = new Intent(ZxlyDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.bottom_to_top, 0);
                            }
                        } else {
                            // Any other recode shows the server's msg, which is null when the
                            // reply has none.
                            mProgressHUD.dismiss();
                            showMsgDialog(ZxlyDetailActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network failure only the HUD closes; the current list and selected tab stay
                // as they were.
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }
}
