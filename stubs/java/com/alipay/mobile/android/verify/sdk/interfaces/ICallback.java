package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

/**
 * Stand-in for the Alipay identity-check SDK's answer callback (an identity check is a sign-in
 * service, so this is a plain stand-in; no registry serves the SDK). See
 * {@link com.alipay.mobile.android.verify.sdk.ServiceFactory} for what it answers.
 */
public interface ICallback {
    /** @param response "resultStatus": "9000" started, "4000" could not start */
    void onResponse(Map<String, String> response);
}
