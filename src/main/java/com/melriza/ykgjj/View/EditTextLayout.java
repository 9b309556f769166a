package com.melriza.ykgjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * A form row: a title on the left and an input field on the right. In a layout, android:text is
 * the title, and android:hint, android:inputType and android:maxLength go to the field.
 */
public class EditTextLayout extends LinearLayout {
    private TextView titleView;
    private EditText editText;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_edit_text, this, true);
        titleView = (TextView) findViewById(R.id.edit_layout_title);
        editText = (EditText) findViewById(R.id.edit_layout_edit);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);
        CharSequence title = a.getText(R.styleable.EditTextLayout_android_text);
        if (title != null) {
            titleView.setText(title);
        }
        CharSequence hint = a.getText(R.styleable.EditTextLayout_android_hint);
        if (hint != null) {
            editText.setHint(hint);
        }
        if (a.hasValue(R.styleable.EditTextLayout_android_inputType)) {
            setInputType(a.getInt(R.styleable.EditTextLayout_android_inputType, 0));
        }
        if (a.hasValue(R.styleable.EditTextLayout_android_maxLength)) {
            setMaxLength(a.getInt(R.styleable.EditTextLayout_android_maxLength, 0));
        }
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The entered text, trimmed: " 123 " comes back as "123".
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    /**
     * Fills the field, e.g. with a value the server already knows.
     */
    public void setInfo(String info) {
        editText.setText(info);
    }

    /**
     * false leaves the field read-only (it keeps its text).
     */
    public void setEditEnable(boolean enable) {
        editText.setEnabled(enable);
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
    }

    /**
     * Takes an android.text.InputType value, e.g. InputType.TYPE_CLASS_NUMBER.
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setMaxLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
