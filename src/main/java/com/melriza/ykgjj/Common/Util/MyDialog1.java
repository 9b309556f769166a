/*
 * Builds a one-button message box whose views are bound in the constructor. Its setters therefore
 * change the displayed text at once, before or after show().
 */
package com.melriza.ykgjj.Common.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * A message box with a single confirm button; an empty title is not shown. Without a listener
 * the button just closes it.
 */
public class MyDialog1 extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView yesView;
    private onYesOnclickListener yesListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public MyDialog1(Context context) {
        super(context, R.style.ProgressHUD);
        setContentView(R.layout.dialog_my1);
        titleView = findViewById(R.id.dialog_my1_title);
        messageView = findViewById(R.id.dialog_my1_message);
        yesView = findViewById(R.id.dialog_my1_yes);
        // The listener is read at click time, so one set after construction takes effect. A
        // listener that wants the box closed must call dismiss itself.
        yesView.setOnClickListener(v -> {
            if (yesListener != null) {
                yesListener.onYesClick();
            } else {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the title view, and a later non-empty title shows it again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        // A null text keeps the button text from the layout and only replaces the listener.
        if (text != null) {
            yesView.setText(text);
        }
        yesListener = listener;
    }
}
