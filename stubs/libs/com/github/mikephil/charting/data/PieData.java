// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieData): a PieChart's data set,
// whether the slice values are written on the slices and how they are formatted.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {

    private final PieDataSet dataSet;
    private boolean drawValues = true;
    private PercentFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    /** The value as the formatter writes it, or as a plain number without one. */
    public String format(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value)
                : String.valueOf(value);
    }
}
