package com.melriza.ykgjj.Common.Util;

import android.content.Context;
import android.widget.Button;

/**
 * The resend countdown on a "send SMS code" button ("N秒后重发", then the send label again);
 * the button form of {@link TimeCountTv}, whose tag rules it follows.
 */
public class TimeCount extends TimeCountTv {

    public TimeCount(Context context, long millisInFuture, long countDownInterval,
                     Button button, String tag) {
        super(context, millisInFuture, countDownInterval, button, tag);
    }
}
