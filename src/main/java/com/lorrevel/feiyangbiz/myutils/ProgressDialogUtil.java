/*
 * Keeps at most one loading dialog in a static field: showing a new one dismisses the previous
 * one, and dismissing clears the field, so a later dismiss does nothing.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时的加载框，同一时间只显示一个
 */
public class ProgressDialogUtil {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Only outside touches are blocked; the back key can still cancel the dialog, and the
        // field then stays set until the next dismiss call.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
