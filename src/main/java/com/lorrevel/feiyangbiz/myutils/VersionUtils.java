/*
 * Reads this app's version code and name from the package manager, returning 0 or "" if the lookup
 * fails.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本号和版本名
 */
public class VersionUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Each getter calls this separately, so each one does its own lookup; NameNotFoundException
     * becomes null for the callers to handle.
     */
    private static PackageInfo getInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
