/*
 * Writes error lines under a given or default tag, and only while the debug flag is on.
 */
package com.melriza.ykgjj.Common.Util;

import android.util.Log;

import com.melriza.ykgjj.Common.Base.BaseApp;

/**
 * Error log, written only while BaseApp.mIsDebug is on.
 */
public class LogUtils {
    private static final String TAG = "ykgjj";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BaseApp.mIsDebug) {
            // valueOf turns a null message into "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
