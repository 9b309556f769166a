package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's option-chosen callback (a real working picker, written here
 * from the app's callers; no registry serves the library): called when the user confirms a choice.
 */
public interface OnOptionsSelectListener {
    /**
     * @param options1 index of the chosen item in the list given to setPicker
     * @param options2 always 0 (the callers use one list only)
     * @param options3 always 0 (the callers use one list only)
     * @param v        the confirm button
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
