/*
 * Lists the signed-in member's queue tickets. The member is checked before any request is made,
 * and a guest is sent to login with this screen closed. For a member, one A1404 post is made with
 * the app token in the gateway path. The reply goes through ReplyCallBack, and the "result" rows
 * are parsed into QueueDetailBean items for WdpdAdapter.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.WdpdAdapter;
import com.melriza.ykgjj.Bean.QueueDetailBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

/**
 * 我的排号, the screen of action com.nt.gjj.app.MYPH (ZxpdActivity), started without extras: the
 * signed-in member's tickets (A1404), each with its hall, time, business, number and the people
 * before it, listed by WdpdAdapter. A member not signed in is sent to the login screen.
 */
public class WdphActivity extends BaseActivity {
    private ListView lvWdph;

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void findView() {
        lvWdph = (ListView) findViewById(R.id.listview_common);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.wdph);
        // Without the return, a guest's request would still be posted after finish().
        if (BaseApp.getInstance().isUserIdEmpty()) {
            startActivity(new Intent(LOGIN));
            finish();
            return;
        }
        // The app token is part of the URL path, not a body parameter.
        RequestParams params = netapi.getBaseRequestParams("5460", "https://gjjwx.yingkou.gov.cn/miapp/app00041700.A1404."
                + BaseApp.getInstance().getAppToken() + "/gateway");
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params, new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) throws JSONException {
                // optJSONArray is null when "result" is missing or not an array. Parsing "[]" in
                // that case yields an empty list, never null, so isEmpty below is reached safely
                // and the notice dialog is shown.
                JSONArray rows = object.optJSONArray("result");
                List<QueueDetailBean> list = gson.fromJson(rows == null ? "[]" : rows.toString(),
                        new TypeToken<List<QueueDetailBean>>() {
                        }.getType());
                lvWdph.setAdapter(new WdpdAdapter(WdphActivity.this, list));
                if (list.isEmpty()) {
                    showMsgDialog(WdphActivity.this, "暂无排号信息");
                }
            }
        });
    }
}
