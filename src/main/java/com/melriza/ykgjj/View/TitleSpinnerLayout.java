package com.melriza.ykgjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * A form row: a title on the left and a drop-down selector (Spinner) on the right. The title comes
 * from android:text in the layout or from setTitle; the choices from setSpinnerAdapter
 * (usually a TitleSpinnerAdapter). The listener gets the Spinner's own callbacks, including the
 * first one for position 0 once the row is laid out.
 */
public class TitleSpinnerLayout extends LinearLayout {
    private TextView titleView;
    private Spinner spinner;

    public TitleSpinnerLayout(Context context) {
        this(context, null);
    }

    public TitleSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_spinner, this, true);
        titleView = (TextView) findViewById(R.id.title_spinner_title);
        spinner = (Spinner) findViewById(R.id.title_spinner_spinner);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleSpinnerLayout);
        CharSequence title = a.getText(R.styleable.TitleSpinnerLayout_android_text);
        if (title != null) {
            titleView.setText(title);
        }
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * Also locks or unlocks the selector itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
