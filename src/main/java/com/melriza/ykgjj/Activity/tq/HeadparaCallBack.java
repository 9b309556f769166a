package com.melriza.ykgjj.Activity.tq;

import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.CommonBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Net.NetCommonCallBack;
import com.melriza.ykgjj.Common.Util.TimeCount;
import com.melriza.ykgjj.Common.Util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The common handling of the gateway913xx replies ({"recode", "msg", "result": rows}), as the
 * withdrawal screens do it: "000000" goes to onOk; otherwise the loading dialog closes and
 * "299998" shows the session timeout, any other code the centre's msg, a failed connection its
 * reason.
 */
abstract class HeadparaCallBack extends NetCommonCallBack<String> {
    private final BaseActivity activity;

    HeadparaCallBack(BaseActivity activity) {
        this.activity = activity;
    }

    abstract void onOk(JsonObject reply);

    /** The reply to HeadparaParams.smsCode: the button counts down 60 s and a toast says the code is sent. */
    static HeadparaCallBack codeSent(BaseActivity activity, Button button) {
        return new HeadparaCallBack(activity) {
            @Override
            void onOk(JsonObject reply) {
                activity.dialogdismiss();
                new TimeCount(activity, 60 * 1000, 1000, button, "1").start();
                ToastUtils.showShort(activity, "验证码已发送");
            }
        };
    }

    /** The "result" rows of a reply (name, title, info, format); none when it has none. */
    static List<CommonBean> rows(JsonObject reply) {
        JsonElement result = reply.get("result");
        List<CommonBean> rows = result == null || !result.isJsonArray() ? null
                : new Gson().fromJson(result, new TypeToken<ArrayList<CommonBean>>() {
                }.getType());
        return rows == null ? new ArrayList<>() : rows;
    }

    @Override
    public void onSuccess(String result) {
        JsonObject reply;
        try {
            reply = JsonParser.parseString(result).getAsJsonObject();
        } catch (RuntimeException e) {
            activity.dialogdismiss();
            activity.showMsgDialog(activity, "网络请求失败！");
            return;
        }
        String recode = reply.has("recode") ? reply.get("recode").getAsString() : "";
        String msg = reply.has("msg") ? reply.get("msg").getAsString() : "网络请求失败！";
        if ("000000".equals(recode)) {
            onOk(reply);
        } else if ("299998".equals(recode)) {
            activity.dialogdismiss();
            activity.showTimeoutDialog(activity, msg);
        } else {
            activity.dialogdismiss();
            activity.showMsgDialog(activity, msg);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        activity.dialogdismiss();
        if (ex.toString().contains("ConnectException")) {
            activity.showMsgDialog(activity, "请检查网络设置!");
        } else if (ex.toString().contains("SocketTimeoutException")) {
            activity.showMsgDialog(activity, "请求服务器超时!");
        } else {
            activity.showMsgDialog(activity, "网络请求失败！");
        }
        super.onError(ex, isOnCallback);
    }
}
