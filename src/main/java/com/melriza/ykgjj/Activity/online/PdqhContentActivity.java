/*
 * Fetches the service hall's queue overview once, when the screen opens. The fetch is a single
 * post whose reply is handled by ReplyCallBack, so onOk runs only for a "000000" reply. onOk fills
 * the hall name and the notice, then hands every business row to WdpdqkAdapter. An empty result
 * still sets an empty adapter and also shows a notice dialog.
 */
package com.melriza.ykgjj.Activity.online;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.WdpdqkAdapter;
import com.melriza.ykgjj.Bean.QueueBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue overview (排队取号), the screen of action com.nt.gjj.app.PDQH (ZxpdActivity) and of the
 * loan application rows (dk.DksqActivity, DksqGfInfoActivity), started without extras: the
 * gateway's hall (websitename) and notice (tips), and each business (result) with its type,
 * name and the people waiting, listed by WdpdqkAdapter.
 */
public class PdqhContentActivity extends BaseActivity {
    /** The queue overview of the service hall. */
    private static final String PDQK_URL = BaseApi + "A1403/gateway";

    private TextView tvWdmc;
    private TextView tvTips;
    private ListView lvPdqk;

    @Override
    protected int getLayout() {
        return R.layout.activity_pdqh_content;
    }

    @Override
    protected void findView() {
        tvWdmc = (TextView) findViewById(R.id.tv_wdmc);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        lvPdqk = (ListView) findViewById(R.id.lv_pdqk);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.pdqh);
        getQueue();
    }

    private void getQueue() {
        // Business code "5460" with the A1403 gateway. The HUD shown next is closed by
        // ReplyCallBack on success and on failure.
        RequestParams params = netapi.getBaseRequestParams("5460", PDQK_URL);
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params, new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) throws JSONException {
                // optString gives "" when a key is absent, so the two text views are cleared
                // rather than left unset.
                String websitename = object.optString("websitename");
                String tips = object.optString("tips");
                List<QueueBean> list = null;
                // A reply without "result" leaves list null, and it then becomes an empty list. A
                // "result" that is not an array makes getJSONArray throw, and ReplyCallBack
                // reports that as bad data.
                if (object.has("result")) {
                    list = gson.fromJson(object.getJSONArray("result").toString(),
                            new TypeToken<List<QueueBean>>() {
                            }.getType());
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                tvWdmc.setText(websitename);
                tvTips.setText(tips);
                // The adapter also gets the hall name and the tips along with the rows.
                lvPdqk.setAdapter(new WdpdqkAdapter(PdqhContentActivity.this, list, websitename, tips));
                if (list.isEmpty()) {
                    showMsgDialog(PdqhContentActivity.this, "暂无排队信息");
                }
            }
        });
    }
}
