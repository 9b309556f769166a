/*
 * Loads the user's opened message-push channels, shows each as a row with a checkbox, and posts
 * the chosen on/off flags back to the server. The load request fills two separately parsed copies
 * of the channel list, then hands off to a Handler, which builds the adapter. Each row takes its
 * title from mList and both reads and writes its flag in newList, so the submit button needs only
 * newList. On submit the IDs and flags are joined into two comma-separated strings in list order
 * and sent through netapi.tJXXTSSZ. A ProgressHUD covers each request and is dismissed on every
 * outcome of its callbacks.
 */
package com.melriza.ykgjj.Activity.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.ChannelOpenInfoBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.MyDialog1;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.ProgressHUD;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

public class MsgChannelSetActivity extends BaseActivity {

    private static String TAG = MsgChannelSetActivity.class.getSimpleName();


    private Button btn_submit;
    private ListView lv_openchannel;

    protected MyDialog1 dialog;
    public ProgressHUD mProgressHUD;
    /**
     * mList supplies the row titles and sets the adapter's row count; newList is indexed by the
     * same positions, which holds because both come from the same JSON array.
     */
    private List<ChannelOpenInfoBean> mList;
    private List<ChannelOpenInfoBean> newList;
    private MessagePushChannelSetAdapter mAdapter;
    private LinearLayout layout;
    /**
     * Filled only by the submit click, just before submitMsgChannelSet reads them.
     */
    private String ids = "";
    private String sendmessage = "";

    /**
     * Created with no Looper argument, the Handler binds to the thread that builds the activity,
     * so message 1 builds the adapter on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                layout.setVisibility(View.VISIBLE);
                mProgressHUD.dismiss();
                // A new adapter is built over mList on each load, and it reads newList directly
                // for the checked state.
                mAdapter = new MessagePushChannelSetAdapter(MsgChannelSetActivity.this, mList);
                lv_openchannel.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_msg_channel_set;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle(R.string.xxtsqdsz);
        // The HUD is shown before the load starts; the Handler or an error or failure branch
        // dismisses it.
        mProgressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
        getMsgChannelSet();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries are joined in newList order with commas and no trailing comma; for
                // example, IDs 3 and 7 flagged "1" and "0" give ids "3,7" and sendmessage "1,0",
                // so the two strings line up position by position.
                StringBuffer buffer = new StringBuffer();
                StringBuffer buffer2 = new StringBuffer();
                for (int i = 0; i < newList.size(); i++) {
                    if (i != newList.size() - 1) {
                        buffer.append(newList.get(i).getId() + ",");
                        buffer2.append(newList.get(i).getSendmessage() + ",");
                    } else {
                        buffer.append(newList.get(i).getId());
                        buffer2.append(newList.get(i).getSendmessage());
                    }
                }
                ids = buffer.toString();
                sendmessage = buffer2.toString();
                // A fresh HUD replaces the reference from the load, and the submit callbacks
                // dismiss this one.
                mProgressHUD = ProgressHUD.show(MsgChannelSetActivity.this, "请稍候...", true, false, null);
                submitMsgChannelSet();
            }
        });
    }

    @Override
    protected void findView() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lv_openchannel = (ListView) findViewById(R.id.lv_openchannel);
        layout = findViewById(R.id.layout);
    }

    private void getMsgChannelSet() {
        netapi.xXtsqdxs("https://fund.example/miapp/app00041700.A1007", new NetCommonCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are matched against the text of the exception's toString(). Connection
                // and timeout failures get their own dialog; any other failure a generic one.
                if (ex.toString().contains("ConnectException")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, "请求失败!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onSuccess(String result) {
                // The response must be a JSON object with string fields recode and msg, plus a
                // result array when recode is "000000".
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                String recode = jsonObject.get("recode").getAsString();
                String msg = jsonObject.get("msg").getAsString();
                if (recode.equals("000000")) {
                    JsonArray array = jsonObject.get("result").getAsJsonArray();
                    // An empty result leaves mList and newList unset and the list hidden; only the
                    // message dialog appears.
                    if (array.size() == 0) {
                        mProgressHUD.dismiss();
                        showMsgDialog(MsgChannelSetActivity.this, "该用户还没有开通任何渠道");
                    } else {
                        Gson gson = new Gson();
                        // Both lists are parsed separately from the same JSON, so they hold
                        // distinct objects. Rows take their titles from mList, their checked state
                        // from newList, checkbox changes write only to newList, and the submit
                        // reads newList.
                        mList = gson.fromJson(jsonObject.get("result"), new TypeToken<ArrayList<ChannelOpenInfoBean>>() {
                        }.getType());
                        newList = gson.fromJson(jsonObject.get("result"), new TypeToken<ArrayList<ChannelOpenInfoBean>>() {
                        }.getType());
                        // The adapter is not built here; message 1 makes the Handler show the
                        // layout, dismiss the HUD and fill the list.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, msg);
                }
                super.onSuccess(result);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void submitMsgChannelSet() {
        // The two joined strings are passed as they are; each index in one matches the same index
        // in the other.
        netapi.tJXXTSSZ(ids, sendmessage, new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the same exception-text classification as the load request.
                if (ex.toString().contains("ConnectException")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, "请检查网络设置!");
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, "请求服务器超时!");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, "请求失败!");
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                String recode = jsonObject.get("recode").getAsString();
                String msg = jsonObject.get("msg").getAsString();
                if (recode.equals("000000")) {
                    mProgressHUD.dismiss();
                    // The success dialog finishes the activity once OK is pressed.
                    showMsgDialog1("推送渠道设置成功");
                } else {
                    mProgressHUD.dismiss();
                    showMsgDialog(MsgChannelSetActivity.this, msg);
                }
                super.onSuccess(result);
            }
        });
    }

    /**
     * Touching outside closes the dialog without calling finish(), so the screen stays open; only
     * OK closes it.
     */
    protected void showMsgDialog1(String showMessage) {
        dialog = new MyDialog1(this);
        dialog.setTitle("");
        dialog.setMessage(showMessage);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setYesOnclickListener("确定", new MyDialog1.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    public class MessagePushChannelSetAdapter extends BaseAdapter {

        /**
         * Holds the list passed to the constructor, which is mList, and is read for titles.
         */
        private List<ChannelOpenInfoBean> List;
        private Context mContext;
        private LayoutInflater mInflater;


        public MessagePushChannelSetAdapter(Context context, List<ChannelOpenInfoBean> mList) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            List = mList;
        }

        @Override
        public int getCount() {
            // The row count follows mList, while getView indexes newList by the same position.
            return List.size();
        }

        @Override
        public Object getItem(int arg0) {
            return List.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID, since no stable ID is taken from the bean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated only when none is recycled; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_message_pushchannel_set, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.xxts_title);
                holder.check = (CheckBox) convertView.findViewById(R.id.xxts_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(List.get(position).getPidname());
            // holder is reassigned above and so is not effectively final; this copy lets the
            // listener reach the checkbox.
            ViewHolder finalHolder = holder;
            // A new listener replaces the old one on every bind, so a recycled row writes to its
            // current position. It is attached before setChecked below, so that call also runs it
            // and writes this row's current flag back into newList.
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        newList.get(position).setSendmessage("1");
                        finalHolder.check.setBackground(mContext.getResources().getDrawable(R.mipmap.site_icon_select_sel));
                    } else {
                        newList.get(position).setSendmessage("0");
                        finalHolder.check.setBackground(mContext.getResources().getDrawable(R.mipmap.site_icon_select_nor));
                    }
                }
            });
            // The checked state comes from newList, not mList, so a row that scrolls back into
            // view shows the user's edit and not the loaded value.
            if ("1".equals(newList.get(position).getSendmessage())) {
                holder.check.setChecked(true);
                // The background is set here as well, because setChecked notifies the listener
                // only when the state actually changes, and a recycled checkbox may already hold
                // the target state.
                holder.check.setBackground(mContext.getResources().getDrawable(R.mipmap.site_icon_select_sel));
            } else {
                holder.check.setChecked(false);
                holder.check.setBackground(mContext.getResources().getDrawable(R.mipmap.site_icon_select_nor));
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            CheckBox check;
        }
    }
}
