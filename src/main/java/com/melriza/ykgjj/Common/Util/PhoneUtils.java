/*
 * Starts a call to the trimmed number, choosing a direct call or the dialler by whether CALL_PHONE
 * is granted.
 */
package com.melriza.ykgjj.Common.Util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

/**
 * Phone calls: calls the number when CALL_PHONE is granted, otherwise opens the dialler with it.
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    public static void call(Context context, String tel) {
        // A null or blank number shows a toast and starts nothing.
        if (tel == null || tel.trim().isEmpty()) {
            ToastUtils.showShort(context, "电话号码为空");
            return;
        }
        Uri uri = Uri.parse("tel:" + tel.trim());
        boolean granted = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, uri);
        // A non-Activity context, such as the application, has no task to start into, so NEW_TASK
        // is added to avoid an exception.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
