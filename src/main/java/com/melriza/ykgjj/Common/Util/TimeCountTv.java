package com.melriza.ykgjj.Common.Util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * The resend countdown on a "send SMS code" text or button: while it runs the view is disabled
 * and reads "N秒后重发"; at the end it is enabled again with its send label. It stops once the view
 * leaves the window, as when its screen is destroyed.
 * The tag "yzmxh" marks views the caller has already relabelled "获取中..." while the code was
 * requested: they go back to "发送". Any other tag gives back the label the view showed when the
 * countdown started.
 */
public class TimeCountTv extends CountDownTimer {
    /** Tag of the send-code views that the caller relabels before the request. */
    public static final String TAG_YZM = "yzmxh";

    private final Context context;
    private final TextView view;
    private final CharSequence endText;

    public TimeCountTv(Context context, long millisInFuture, long countDownInterval,
                       TextView view, String tag) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.view = view;
        this.endText = TAG_YZM.equals(tag)
                ? context.getString(R.string.time_count_send) : view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Its screen is gone: the countdown stops instead of holding and updating that screen.
        if (!view.isAttachedToWindow()) {
            cancel();
            return;
        }
        view.setClickable(false);
        view.setEnabled(false);
        // Rounded up, so a 60000 ms countdown starts at 60 and ends at 1.
        long seconds = (millisUntilFinished + 999) / 1000;
        view.setText(context.getString(R.string.time_count_tick, seconds));
    }

    @Override
    public void onFinish() {
        view.setText(endText);
        view.setClickable(true);
        view.setEnabled(true);
    }
}
