/*
 * Shows one chat with its evaluation. initParams fills the header from the intent extras, then
 * getChat asks for the messages by chat_id. onOk turns each datas entry into a ZxzxBean: the
 * message direction becomes OUT or IN, and the command keeps only "picture". FwpjChatDetailAdapter
 * draws these beans. A tapped image opens ShowImageActivity with the image string and its
 * position.
 */
package com.melriza.ykgjj.Activity.online;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.ykgjj.Activity.zxkf.ShowImageActivity;
import com.melriza.ykgjj.Adapter.FwpjChatDetailAdapter;
import com.melriza.ykgjj.Bean.ZxzxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.OnImageViewClickListener;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * One evaluated or unevaluated chat (评价详情), opened from FwpjAdapter with isscore, chatId,
 * fromchannel, createtime and scoredes: the channel, time and evaluation on top, and the chat's
 * messages from the customer-service gateway (HTTP_KHFW_GET_FWPJ_CHATLIST, 90411) below,
 * drawn by FwpjChatDetailAdapter ("app2org" rows are the member's own).
 */
public class FwpjDetailActivity extends BaseActivity {
    private TextView tvChannel;
    private TextView tvTime;
    private TextView tvScore;
    private ListView lvChat;
    private String chatId;

    @Override
    protected int getLayout() {
        return R.layout.activity_fwpj_detail;
    }

    @Override
    protected void findView() {
        tvChannel = (TextView) findViewById(R.id.tv_fwpj_channel);
        tvTime = (TextView) findViewById(R.id.tv_fwpj_time);
        tvScore = (TextView) findViewById(R.id.tv_fwpj_score);
        lvChat = (ListView) findViewById(R.id.lv_fwpj_chat);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("评价详情");
        Intent intent = getIntent();
        // The extra key here is "chatId", while the evaluation screen reads "chat_id".
        chatId = intent.getStringExtra("chatId");
        String channel = intent.getStringExtra("fromchannel");
        // A missing channel shows only the label.
        tvChannel.setText("来自渠道  " + (channel == null ? "" : channel));
        tvTime.setText(intent.getStringExtra("createtime"));
        // isscore is read as a string. Only the exact text "true" shows the evaluation; null or
        // anything else shows 尚未评价.
        if ("true".equals(intent.getStringExtra("isscore"))) {
            String scoredes = intent.getStringExtra("scoredes");
            tvScore.setText("评价：" + (scoredes == null ? "" : scoredes));
        } else {
            tvScore.setText("尚未评价");
        }
        getChat();
    }

    private void getChat() {
        RequestParams params = netapi.getBaseRequestParamsWithOpenid("5751", BaseApp.getInstance().getCertinum(),
                HTTP_KHFW_GET_FWPJ_CHATLIST);
        params.addBodyParameter("chat_id", chatId == null ? "" : chatId);
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params, new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) throws JSONException {
                List<ZxzxBean> list = new ArrayList<>();
                // optJSONArray gives null for a missing datas. The loop condition checks for null,
                // so the list stays empty and the no-record dialog appears.
                JSONArray datas = object.optJSONArray("datas");
                for (int i = 0; datas != null && i < datas.length(); i++) {
                    JSONObject item = datas.getJSONObject(i);
                    ZxzxBean bean = new ZxzxBean();
                    // app2org messages are the member's own and are marked OUT; every other
                    // msg_type becomes IN.
                    bean.setMsgfrom("app2org".equals(item.optString("msg_type")) ? "OUT" : "IN");
                    bean.setMsg(item.optString("msg_data"));
                    bean.setDate(item.optString("createtime"));
                    bean.setChatid(item.optString("chat_id"));
                    bean.setRecordid(item.optString("id"));
                    // Any msg_cmd other than picture is stored as "", so the adapter treats it as
                    // plain text.
                    bean.setCmd("picture".equals(item.optString("msg_cmd")) ? "picture" : "");
                    list.add(bean);
                }
                lvChat.setAdapter(new FwpjChatDetailAdapter(FwpjDetailActivity.this, list,
                        new OnImageViewClickListener() {
                            @Override
                            public void onImageViewClick(int position, String imgStr) {
                                Intent intent = new Intent(FwpjDetailActivity.this, ShowImageActivity.class);
                                // The adapter's image string and the tapped position pass through
                                // unchanged.
                                intent.putExtra("image_urls", imgStr);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }
                        }));
                if (list.isEmpty()) {
                    showMsgDialog(FwpjDetailActivity.this, "暂无咨询记录！");
                }
            }
        });
    }
}
