package com.melriza.ykgjj.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melriza.ykgjj.Common.Util.LogUtils;

/**
 * The app's JPush receiver: a custom (透传) message is handed on in-app as MainActivity's
 * MESSAGE_RECEIVED_ACTION with its keys title, message and extras.
 */
public class MyMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MyMessageReceiver";
    /** JPush SDK: action of a custom message, and its extras. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** MainActivity.MESSAGE_RECEIVED_ACTION, KEY_TITLE, KEY_MESSAGE, KEY_EXTRAS. */
    private static final String MESSAGE_RECEIVED_ACTION = "com.melriza.ykgjj.MESSAGE_RECEIVED_ACTION";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        LogUtils.e(TAG, "custom message: " + message);
        Intent msgIntent = new Intent(MESSAGE_RECEIVED_ACTION);
        msgIntent.putExtra(KEY_TITLE, intent.getStringExtra(EXTRA_TITLE));
        msgIntent.putExtra(KEY_MESSAGE, message);
        String extras = intent.getStringExtra(EXTRA_EXTRA);
        if (extras != null && !extras.isEmpty()) {
            msgIntent.putExtra(KEY_EXTRAS, extras);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
