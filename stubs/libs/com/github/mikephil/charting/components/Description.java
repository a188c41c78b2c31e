// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description): the small text
// a chart draws in its bottom right corner.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
