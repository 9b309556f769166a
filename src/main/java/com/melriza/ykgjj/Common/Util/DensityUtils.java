package com.melriza.ykgjj.Common.Util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the screen.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
