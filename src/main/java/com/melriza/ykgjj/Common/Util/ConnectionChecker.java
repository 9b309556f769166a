package com.melriza.ykgjj.Common.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a working network connection. {@link #Check()} also tells the user
 * when it has none; {@link #checkBD()} only answers.
 */
public class ConnectionChecker {
    private final Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    /** True when a network is connected; silent. */
    public boolean checkBD() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when a network is connected; otherwise shows a toast and returns false. */
    public boolean Check() {
        if (checkBD()) {
            return true;
        }
        ToastUtils.showShort(context, "网络不可用，请检查网络设置！");
        return false;
    }
}
