package com.melriza.ykgjj.Common.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts. One toast is reused, so a new message replaces the one on screen
 * instead of queueing behind it; calls from other threads are posted to the main thread.
 */
public class ToastUtils {
    @SuppressLint("StaticFieldLeak")
    private static Toast toast;

    private ToastUtils() {
    }

    /** Shows msg for the given duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Runnable r = () -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(app, msg, duration);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /** A short toast, for server messages. */
    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }
}
