// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener): receives the date chosen in a
// TimePickerView when its confirm button is pressed; v is null (no view was passed to show).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
