// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener): receives the three positions
// chosen in an OptionsPickerView (0 for a level that has no items); v is null.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
