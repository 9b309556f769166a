package com.melriza.ykgjj.Common.Net;

import com.melriza.ykgjj.Common.Util.LogUtils;

import org.xutils.common.Callback;

/**
 * The xUtils callback of every gateway request: the screens override what they handle and call
 * super, which logs the outcome.
 */
public class NetCommonCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
        LogUtils.e("NetCommonCallBack", "onSuccess: " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.e("NetCommonCallBack", "onError: " + ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        LogUtils.e("NetCommonCallBack", "onCancelled: " + cex);
    }

    @Override
    public void onFinished() {
    }
}
