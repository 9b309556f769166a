/*
 * Shows the evaluation choices for one chat and sends the one picked. params builds the shared
 * request (buzType 5751, the member's certificate number, chat_id) for both calls. getChoices
 * loads the list once at start. submit sends the picked choice's itemid. The choice is found by
 * checkedItemId, which reads the checked radio button and the id text straight from the list's row
 * views, not from the adapter's data.
 */
package com.melriza.ykgjj.Activity.online;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Adapter.FwpjlbAdapter;
import com.melriza.ykgjj.Bean.FwpjContentBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluate one chat (服务评价), opened from FwpjAdapter with its "chat_id": the evaluation
 * choices from the customer-service gateway (HTTP_KHFW_GET_FWPJ, 90410) listed by FwpjlbAdapter,
 * one to pick; 提交评价 sends the picked choice's id (HTTP_KHFW_GO_FWPJ, 90402).
 */
public class Fwpj3Activity extends BaseActivity {
    private ListView lvFwpj;
    private Button btnSubmit;
    /**
     * May be null when the extra is missing; requests then send an empty chat_id.
     */
    private String chatId;

    @Override
    protected int getLayout() {
        return R.layout.activity_fwpj3;
    }

    @Override
    protected void findView() {
        lvFwpj = (ListView) findViewById(R.id.lv_fwpj);
        btnSubmit = (Button) findViewById(R.id.btn_fwpj_submit);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("服务评价");
        chatId = getIntent().getStringExtra("chat_id");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemid = checkedItemId();
                if (itemid == null) {
                    ToastUtils.showShort(Fwpj3Activity.this, "请选择评价");
                } else {
                    submit(itemid);
                }
            }
        });
        getChoices();
    }

    /** The id shown in the row whose radio button is checked, or null. */
    private String checkedItemId() {
        // getChildCount covers only the row views currently laid out, so only those rows are
        // searched.
        for (int i = 0; i < lvFwpj.getChildCount(); i++) {
            View row = lvFwpj.getChildAt(i);
            RadioButton radio = (RadioButton) row.findViewById(R.id.radio_btn);
            // Rows without a radio_btn view are skipped rather than cast.
            if (radio != null && radio.isChecked()) {
                // The id comes from the fwpj_content_id TextView that the adapter filled in for
                // that row.
                return ((TextView) row.findViewById(R.id.fwpj_content_id)).getText().toString();
            }
        }
        return null;
    }

    private RequestParams params(String url) {
        // Both the choice list and the submission go through here, so they carry the same buzType,
        // openid and chat_id.
        RequestParams params = netapi.getBaseRequestParamsWithOpenid("5751", BaseApp.getInstance().getCertinum(), url);
        params.addBodyParameter("chat_id", chatId == null ? "" : chatId);
        return params;
    }

    private void getChoices() {
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params(HTTP_KHFW_GET_FWPJ), new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) throws JSONException {
                // Without datas the list stays null and is replaced by an empty one, so the
                // adapter always gets a list.
                List<FwpjContentBean> list = null;
                if (object.has("datas")) {
                    list = gson.fromJson(object.getJSONArray("datas").toString(),
                            new TypeToken<List<FwpjContentBean>>() {
                            }.getType());
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                lvFwpj.setAdapter(new FwpjlbAdapter(Fwpj3Activity.this, list));
            }
        });
    }

    private void submit(String itemid) {
        RequestParams params = params(HTTP_KHFW_GO_FWPJ);
        params.addBodyParameter("itemid", itemid);
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params, new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) {
                // showDone gets the reply and the success text.
                showDone(object, "评价成功");
            }
        });
    }
}
