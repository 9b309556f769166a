package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay identity-check (face verification) SDK's entry point. The check is a
 * sign-in service run by Alipay, so this is a plain stand-in: it verifies no face. What it does
 * instead, so that the app's code runs on to its own server check of the result:
 * <ul>
 * <li>{@link #getBizCode} answers "FACE_ALIPAY_SDK", the mode the callers handle as "the check
 * happens outside, query the result when the screen comes back";</li>
 * <li>{@link #startService} opens {@link StandInVerifyActivity} (a plain screen saying no face is
 * checked here) in place of the Alipay app and answers the callback with resultStatus "9000"
 * (started). When the user leaves that screen, the caller resumes and asks its server (with the
 * certifyId it got from it) whether the check passed; the server's answer decides. Without a
 * certifyId or url, or when the screen cannot open, the answer is "4000" (system error).</li>
 * </ul>
 */
public class ServiceFactory {
    private static final String TAG = "ServiceFactory";
    /** The mode the stand-in works in. */
    public static final String BIZ_CODE = "FACE_ALIPAY_SDK";

    private ServiceFactory() {
    }

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** The check mode this device supports: always {@value #BIZ_CODE} here. */
    public String getBizCode(Context context) {
        return BIZ_CODE;
    }

    /**
     * Starts a check.
     *
     * @param request "bizCode", "url" (the check's address from the server), "certifyId" (the
     *                server's id of the check)
     */
    public void startService(Activity activity, JSONObject request, ICallback callback) {
        String certifyId = request == null ? null : request.getString("certifyId");
        String url = request == null ? null : request.getString("url");
        String status = "4000";
        if (activity != null && certifyId != null && !certifyId.isEmpty() && url != null && !url.isEmpty()) {
            Intent intent = new Intent(activity, StandInVerifyActivity.class)
                    .putExtra(StandInVerifyActivity.EXTRA_CERTIFY_ID, certifyId);
            try {
                activity.startActivity(intent);
                status = "9000";
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "StandInVerifyActivity is not in the manifest", e);
            }
        }
        if (callback != null) {
            Map<String, String> response = new HashMap<>();
            response.put("resultStatus", status);
            callback.onResponse(response);
        }
    }
}
