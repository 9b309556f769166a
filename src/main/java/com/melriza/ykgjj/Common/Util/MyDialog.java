/*
 * Builds a two-button message dialog. Its setters only store the title, message, button texts and
 * listeners, which are applied to the views in onCreate. onCreate runs once, on the first show, so
 * the setters must be called before that; changes made later are not displayed.
 */
package com.melriza.ykgjj.Common.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * A message dialog with a title, a message and a yes button; the no button shows only when a
 * listener is set for it.
 */
public class MyDialog extends Dialog {
    private String title;
    private String message;
    private String yesText;
    private String noText;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public MyDialog(Context context) {
        super(context, R.style.ProgressHUD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.dialog_my_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_my_message)).setText(message);
        TextView yes = findViewById(R.id.dialog_my_yes);
        TextView no = findViewById(R.id.dialog_my_no);
        if (yesText != null) {
            yes.setText(yesText);
        }
        // With no yes listener the button only dismisses. A listener that wants the dialog closed
        // must call dismiss itself.
        yes.setOnClickListener(v -> {
            if (yesListener != null) {
                yesListener.onYesClick();
            } else {
                dismiss();
            }
        });
        // The no button appears only when a listener was set. Its text is noText, which may be
        // null and then shows empty.
        if (noListener != null) {
            no.setText(noText);
            no.setOnClickListener(v -> noListener.onNoClick());
        } else {
            no.setVisibility(View.GONE);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments. The text is only stored here
     * and shown by onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yesText = text;
        yesListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        noText = text;
        noListener = listener;
    }
}
