package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's time-chosen callback (a real working picker, written here from
 * the app's callers; no registry serves the library): called when the user confirms a date.
 */
public interface OnTimeSelectListener {
    /**
     * @param date the date on the wheels when "确定" was tapped
     * @param v    the confirm button
     */
    void onTimeSelect(Date date, View v);
}
