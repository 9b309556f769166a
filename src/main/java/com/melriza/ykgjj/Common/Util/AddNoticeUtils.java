package com.melriza.ykgjj.Common.Util;

import android.content.Context;
import android.widget.TextView;

/**
 * Fills a notice label (e.g. the "温馨提示" entry of a screen) with its text and leading icon.
 */
public class AddNoticeUtils {

    private AddNoticeUtils() {
    }

    public static void addNotice(Context context, TextView notice, int textRes, int iconRes) {
        notice.setText(textRes);
        notice.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        notice.setCompoundDrawablePadding(DensityUtils.dip2px(context, 4));
    }
}
