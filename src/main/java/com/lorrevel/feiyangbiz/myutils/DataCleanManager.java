/*
 * Empties the app's internal cache directory, and also its external one when shared storage is
 * mounted.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存：内部缓存目录和外部缓存目录
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The external cache directory is only touched when storage is mounted. Any null it
            // returns is absorbed by the null check in deleteDir.
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录里的所有文件和子目录，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are emptied first because File.delete only removes empty directories.
                deleteDir(f);
            }
            f.delete();
        }
    }
}
