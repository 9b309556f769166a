package com.melriza.ykgjj.Common.Util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melriza.ykgjj.Activity.PolicyActivity;
import com.melriza.ykgjj.R;

/**
 * A link in a text, without underline: a tap opens PolicyActivity with the span's tag as its
 * "type" ("xy" the user agreement, any other the privacy policy).
 */
public class NoLineClickableSpan extends ClickableSpan {
    private final Context context;
    private final String type;

    public NoLineClickableSpan(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.main_blue));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
