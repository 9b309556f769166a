/*
 * Lists the member's customer-service chats. The request is sent from onResume, and its onOk
 * builds a new FwpjAdapter from the datas array each time the screen comes to the front.
 */
package com.melriza.ykgjj.Activity.online;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.FwpjAdapter;
import com.melriza.ykgjj.Bean.FwpjBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import java.util.List;

/**
 * My customer-service chats and their evaluations (服务评价), which FwpjAdapter draws, from the
 * customer-service gateway (HTTP_KHFW_GET_FWPJ_DETAIL, 90412): a row's button opens Fwpj3Activity
 * to evaluate, its arrow FwpjDetailActivity. Loaded on every return, so a new evaluation shows.
 */
public class FwpjActivity extends BaseActivity {
    private ListView lvFwpj;

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }

    @Override
    protected void findView() {
        lvFwpj = (ListView) findViewById(R.id.listview_common);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("服务评价");
    }

    @Override
    protected void onResume() {
        super.onResume();
        x.http().post(netapi.getBaseRequestParamsWithOpenid("5751", BaseApp.getInstance().getCertinum(),
                HTTP_KHFW_GET_FWPJ_DETAIL), new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) throws JSONException {
                // getJSONArray throws JSONException when datas is missing, which onOk declares, so
                // that case never reaches the adapter.
                List<FwpjBean> list = gson.fromJson(object.getJSONArray("datas").toString(),
                        new TypeToken<List<FwpjBean>>() {
                        }.getType());
                // A new adapter replaces the old one on each load instead of updating it.
                lvFwpj.setAdapter(new FwpjAdapter(FwpjActivity.this, list));
                // With no chats, the dialog reappears on every resume.
                if (list.isEmpty()) {
                    showMsgDialog(FwpjActivity.this, "暂无咨询记录！");
                }
            }
        });
    }
}
