// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.PercentFormatter): writes a
// value as given with one decimal and a percent sign (the app scales its rates to 0-100 first).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
