/*
 * Shows short toasts, cancelling the previous one first so that rapid calls replace each other
 * instead of queueing.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示，连续调用时复用同一个 Toast
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding on to an Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
