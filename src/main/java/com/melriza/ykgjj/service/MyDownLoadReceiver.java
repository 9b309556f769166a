package com.melriza.ykgjj.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Receives the end of a {@link MyDownLoadService} download (action {@link MyDownLoadService#ACTION_COMPLETE}) and tells the
 * screen's handler: what 4 = downloaded, what 1 = failed. Broadcasts without the service's result
 * extra are not its downloads and are ignored.
 */
public class MyDownLoadReceiver extends BroadcastReceiver {
    private final Handler handler;

    public MyDownLoadReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(MyDownLoadService.EXTRA_SUCCESS)) {
            return;
        }
        handler.sendEmptyMessage(intent.getBooleanExtra(MyDownLoadService.EXTRA_SUCCESS, false) ? 4 : 1);
    }
}
