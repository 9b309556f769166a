package com.melriza.ykgjj.Common.Util;

import android.view.MotionEvent;
import android.widget.Button;

/**
 * A pressed look for buttons with a plain background: dimmed while pressed.
 */
public class ClickEffect {
    private static final float PRESSED_ALPHA = 0.6f;

    private ClickEffect() {
    }

    /** Dims the button while it is touched; the touch still reaches its click listener. */
    public static void setButtonStateChangeListener(Button button) {
        button.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
