package com.melriza.ykgjj.Common.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * Debugging check of the release app: a release build must neither be debuggable nor have a
 * debugger attached; if it is, the process ends.
 */
public class DebuggerUtils {

    /**
     * The app ships as a release build (there is no debug variant of it), so a debuggable flag or an
     * attached debugger means it was repackaged or tampered with: the process is killed.
     */
    public static void checkDebuggableInNotDebugModel(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable || Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            LogUtils.e("DebuggerUtils", "debuggable or debugger attached, exiting");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
