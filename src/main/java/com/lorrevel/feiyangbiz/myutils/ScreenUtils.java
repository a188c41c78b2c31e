/*
 * Returns the pixel width from the context's display metrics, which follow the current
 * orientation.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
