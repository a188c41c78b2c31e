// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): show() opens a
// dialog with one wheel for each chosen field (year, month, day, hour, minute, second), starting at
// now; confirming hands the date to OnTimeSelectListener. Fields without a wheel keep now's value.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final String title;
    private final int submitColor;
    private final int cancelColor;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
            String[] labels, String title, int submitColor, int cancelColor) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.labels = labels;
        this.title = title;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    /**
     * Like the options picker, this shows NumberPicker wheels in an AlertDialog. The library
     * instead shows its own wheel panel, with the title between its cancel and submit buttons.
     */
    public void show() {
        final Calendar now = Calendar.getInstance();
        final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
        LinearLayout row = Wheels.row(context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < type.length && type[i]) {
                wheels[i] = Wheels.add(row);
                Wheels.fill(wheels[i], values(i, 0), now.get(FIELDS[i]) - first(i));
            }
        }
        fillDays(wheels, now);
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays(wheels, now);
            }
        };
        if (wheels[YEAR] != null) {
            wheels[YEAR].setOnValueChangedListener(monthChanged);
        }
        if (wheels[MONTH] != null) {
            wheels[MONTH].setOnValueChangedListener(monthChanged);
        }
        Wheels.show(context, title, row, submitColor, cancelColor,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = (Calendar) now.clone();
                        chosen.set(Calendar.DAY_OF_MONTH, 1);
                        for (int i = 0; i < FIELDS.length; i++) {
                            if (i != DAY) {
                                chosen.set(FIELDS[i], value(wheels, i, now));
                            }
                        }
                        chosen.set(Calendar.DAY_OF_MONTH, Math.min(value(wheels, DAY, now),
                                chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        chosen.set(Calendar.MILLISECOND, 0);
                        if (listener != null) {
                            listener.onTimeSelect(chosen.getTime(), null);
                        }
                    }
                });
    }

    /** The day wheel follows the chosen year and month (28 to 31 days). */
    private void fillDays(NumberPicker[] wheels, Calendar now) {
        if (wheels[DAY] == null) {
            return;
        }
        int days = new GregorianCalendar(value(wheels, YEAR, now), value(wheels, MONTH, now), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = wheels[DAY].getMaxValue() > 0 ? wheels[DAY].getValue()
                : now.get(Calendar.DAY_OF_MONTH) - 1;
        Wheels.fill(wheels[DAY], values(DAY, days), selected);
    }

    private int value(NumberPicker[] wheels, int i, Calendar now) {
        return wheels[i] == null ? now.get(FIELDS[i]) : first(i) + wheels[i].getValue();
    }

    /** The field value at wheel position 0. */
    private static int first(int i) {
        return i == YEAR ? START_YEAR : i == DAY ? 1 : 0;
    }

    private String[] values(int i, int days) {
        int count = i == YEAR ? END_YEAR - START_YEAR + 1 : i == MONTH ? 12 : i == DAY ? days
                : i == HOUR ? 24 : 60;
        String label = i < labels.length && labels[i] != null ? labels[i] : "";
        String[] values = new String[count];
        for (int k = 0; k < count; k++) {
            int shown = i == YEAR ? START_YEAR + k : i == MONTH || i == DAY ? k + 1 : k;
            values[k] = String.format(Locale.ROOT, i == YEAR ? "%d" : "%02d", shown) + label;
        }
        return values;
    }
}
