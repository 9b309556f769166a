package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for Android-PickerView's date picker (a real working picker, written here from the
 * app's callers; no registry serves the library): wheels for the year, month, day, hour, minute
 * and second the options show (years 1900–2100, widened to hold the date given), the day wheel
 * following the month's length. Confirm hands the chosen date to the OnTimeSelectListener; fields
 * without a wheel keep the value of the date given to {@link #setDate(Calendar)}.
 */
public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final NumberPicker[] wheels = new NumberPicker[6];
    private Calendar date = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < wheels.length; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                wheels[i] = addWheel(i == YEAR ? 1.4f : 1f);
                if (options.isCenterLabel) {
                    addLabel(LABELS[i]);
                }
            }
        }
        NumberPicker.OnValueChangeListener monthLength = (picker, oldValue, newValue) -> updateDays();
        if (wheels[YEAR] != null) {
            wheels[YEAR].setOnValueChangedListener(monthLength);
        }
        if (wheels[MONTH] != null) {
            wheels[MONTH].setOnValueChangedListener(monthLength);
        }
        setDate(date);
    }

    /** Puts the wheels on this date (null: now). */
    public void setDate(Calendar date) {
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        int year = this.date.get(Calendar.YEAR);
        setWheel(YEAR, Math.min(START_YEAR, year), Math.max(END_YEAR, year), year);
        setWheel(MONTH, 1, 12, this.date.get(Calendar.MONTH) + 1);
        setWheel(HOUR, 0, 23, this.date.get(Calendar.HOUR_OF_DAY));
        setWheel(MINUTE, 0, 59, this.date.get(Calendar.MINUTE));
        setWheel(SECOND, 0, 59, this.date.get(Calendar.SECOND));
        setWheel(DAY, 1, this.date.getActualMaximum(Calendar.DAY_OF_MONTH),
                this.date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View confirmButton) {
        date = chosen();
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(date.getTime(), confirmButton);
        }
    }

    /** The date on the wheels; fields without a wheel come from the date set. */
    private Calendar chosen() {
        Calendar c = (Calendar) date.clone();
        int day = value(DAY, c.get(Calendar.DAY_OF_MONTH));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, value(YEAR, c.get(Calendar.YEAR)));
        c.set(Calendar.MONTH, value(MONTH, c.get(Calendar.MONTH) + 1) - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, value(HOUR, c.get(Calendar.HOUR_OF_DAY)));
        c.set(Calendar.MINUTE, value(MINUTE, c.get(Calendar.MINUTE)));
        c.set(Calendar.SECOND, value(SECOND, c.get(Calendar.SECOND)));
        return c;
    }

    /** Fits the day wheel to the length of the month on the year and month wheels. */
    private void updateDays() {
        if (wheels[DAY] == null) {
            return;
        }
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, value(YEAR, c.get(Calendar.YEAR)));
        c.set(Calendar.MONTH, value(MONTH, c.get(Calendar.MONTH) + 1) - 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setWheel(DAY, 1, max, Math.min(wheels[DAY].getValue(), max));
    }

    private void setWheel(int index, int min, int max, int value) {
        NumberPicker wheel = wheels[index];
        if (wheel == null) {
            return;
        }
        String[] texts = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            String text = index == YEAR ? String.valueOf(v) : String.format(Locale.ROOT, "%02d", v);
            texts[v - min] = options.isCenterLabel ? text : text + LABELS[index];
        }
        setRange(wheel, min, max, texts);
        wheel.setValue(value);
    }

    private int value(int index, int fallback) {
        return wheels[index] == null ? fallback : wheels[index].getValue();
    }
}
