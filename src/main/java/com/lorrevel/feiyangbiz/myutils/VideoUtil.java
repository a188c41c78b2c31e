package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * 视频缩略图
 */
public class VideoUtil {

    /**
     * 获取视频缩略图：getFrameAtTime() with no time argument returns a representative frame chosen
     * by the platform, which can be null. The retriever is released after the frame is taken.
     */
    public static Bitmap getVideoThumb(Context context, Uri uri) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(context, uri);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
