/*
 * Turns a Uri into a file-system path: content Uris are resolved through the content resolver's
 * DATA column, and any other scheme falls back to the Uri's own path.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // Providers that reject the query return null here; an empty cursor also yields null
            // below.
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                // Closed on every path, including when getString throws.
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
