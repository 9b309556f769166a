/*
 * Builds the login notice dialog. Its views are bound in the constructor, and each button is
 * routed to its listener when one is set; otherwise the button dismisses the dialog. The content
 * is rendered from HTML. Only touches outside are blocked from closing it; the back key still
 * cancels it, since cancelable is left at its default.
 */
package com.melriza.ykgjj.Common.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * The login notice (登录提示): a title, a scrolling text and agree / cancel buttons. It is not
 * closed by a touch outside; without listeners either button just closes it.
 */
public class MyDialog_Login_TS extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView yesView;
    private final TextView noView;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public MyDialog_Login_TS(Context context) {
        super(context, R.style.ProgressHUD);
        setContentView(R.layout.dialog_login_ts);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.dialog_login_ts_title);
        contentView = findViewById(R.id.dialog_login_ts_content);
        yesView = findViewById(R.id.dialog_login_ts_yes);
        noView = findViewById(R.id.dialog_login_ts_no);
        // Listeners are read at click time. A listener that wants the dialog closed has to call
        // dismiss itself.
        yesView.setOnClickListener(v -> {
            if (yesListener != null) {
                yesListener.onYesClick();
            } else {
                dismiss();
            }
        });
        noView.setOnClickListener(v -> {
            if (noListener != null) {
                noListener.onNoClick();
            } else {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        // Html.fromHtml turns markup such as <b> or <br> into styled text, and a null content
        // clears the view.
        contentView.setText(content == null ? null : Html.fromHtml(content));
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        // Passing null keeps the layout's button text, so only the listener changes; the same
        // holds for the cancel button below.
        if (text != null) {
            yesView.setText(text);
        }
        yesListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        if (text != null) {
            noView.setText(text);
        }
        noListener = listener;
    }
}
