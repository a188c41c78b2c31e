// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieEntry): one slice's value. The
// app gives every slice an empty label, so labels are not drawn here.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;

    public PieEntry(float value, String label) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
