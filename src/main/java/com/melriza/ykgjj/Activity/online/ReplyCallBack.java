package com.melriza.ykgjj.Activity.online;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply handling the online screens share: the loading dialog closes; "000000" goes to onOk,
 * any other recode shows the centre's msg, a reply that is not JSON "返回数据有误！" and a failed
 * request "请检查网络设置!".
 */
abstract class ReplyCallBack extends NetCommonCallBack<String> {
    private final BaseActivity activity;

    ReplyCallBack(BaseActivity activity) {
        this.activity = activity;
    }

    abstract void onOk(JSONObject reply) throws JSONException;

    /** The done dialog: the reply's msg, or done when it has none; 确定 closes the screen. */
    void showDone(JSONObject reply, String done) {
        String msg = reply.optString("msg");
        final MyDialog dialog = new MyDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("".equals(msg) ? done : msg);
        dialog.setCancelable(false);
        dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        activity.dialogdismiss();
        try {
            JSONObject reply = new JSONObject(result);
            String recode = reply.optString("recode");
            if (!"000000".equals(recode)) {
                activity.showMsgDialog(activity, reply.optString("msg"), recode);
                return;
            }
            onOk(reply);
        } catch (JSONException e) {
            activity.showMsgDialog(activity, "返回数据有误！");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        activity.dialogdismiss();
        activity.showMsgDialog(activity, "请检查网络设置!");
    }
}
