// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): show() opens a
// dialog with up to three linked wheels (e.g. province, city, district; each item shown by its
// toString) and hands the chosen positions to OnOptionsSelectListener on confirm.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1 = Collections.emptyList();
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2,
            List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /**
     * Unlike the library, which shows its own panel of wheel views at the bottom of the window,
     * this stub shows NumberPicker wheels inside an AlertDialog with its own buttons.
     */
    public void show() {
        LinearLayout row = Wheels.row(context);
        final NumberPicker wheel1 = Wheels.add(row);
        final NumberPicker wheel2 = options2 != null ? Wheels.add(row) : null;
        final NumberPicker wheel3 = options3 != null ? Wheels.add(row) : null;
        Wheels.fill(wheel1, texts(options1), 0);
        link(wheel1, wheel2, wheel3);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                link(wheel1, wheel2, wheel3);
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    link(wheel1, wheel2, wheel3);
                }
            });
        }
        Wheels.show(context, null, row, 0, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null && !options1.isEmpty()) {
                    listener.onOptionsSelect(wheel1.getValue(), position(wheel2),
                            position(wheel3), null);
                }
            }
        });
    }

    /** Refills the lower wheels from the positions chosen above them; empty levels are hidden. */
    private void link(NumberPicker wheel1, NumberPicker wheel2, NumberPicker wheel3) {
        List<T> level2 = wheel2 == null ? null : item(options2, wheel1.getValue());
        if (wheel2 != null) {
            show(wheel2, level2);
        }
        if (wheel3 != null) {
            List<? extends List<T>> cities = item(options3, wheel1.getValue());
            show(wheel3, level2 == null || level2.isEmpty() ? null
                    : item(cities, wheel2.getValue()));
        }
    }

    private void show(NumberPicker wheel, List<T> items) {
        boolean empty = items == null || items.isEmpty();
        wheel.setVisibility(empty ? View.GONE : View.VISIBLE);
        int selected = wheel.getValue();
        Wheels.fill(wheel, empty ? new String[0] : texts(items),
                empty || selected >= items.size() ? 0 : selected);
    }

    private static int position(NumberPicker wheel) {
        return wheel == null || wheel.getVisibility() != View.VISIBLE ? 0 : wheel.getValue();
    }

    private static <E> E item(List<? extends E> list, int position) {
        return list == null || position >= list.size() ? null : list.get(position);
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }
}
