package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Stand-in for Android-PickerView's option picker (a real working picker, written here from the
 * app's callers; no registry serves the library): one wheel showing the items of the list given to
 * {@link #setPicker(List)} (their toString()). Confirm hands the chosen index to the
 * OnOptionsSelectListener; with an empty list there is nothing to choose and it is not called.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;
    private int count;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addWheel(1f);
    }

    /** The items to choose from; the wheel starts on the first. */
    public void setPicker(List<T> optionsItems) {
        count = optionsItems == null ? 0 : optionsItems.size();
        if (count == 0) {
            setRange(wheel, 0, 0, null);
            return;
        }
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(optionsItems.get(i));
        }
        setRange(wheel, 0, count - 1, texts);
        wheel.setValue(0);
    }

    @Override
    protected void onSubmit(View confirmButton) {
        if (count > 0 && options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, confirmButton);
        }
    }
}
