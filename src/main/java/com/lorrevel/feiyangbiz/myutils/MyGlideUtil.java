/*
 * Loads a URL into an ImageView with Glide through one shared, eagerly created instance.
 */
package com.lorrevel.feiyangbiz.myutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载图片：加载中和失败时显示占位图
 */
public class MyGlideUtil {

    private static final MyGlideUtil INSTANCE = new MyGlideUtil();

    public static MyGlideUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        // The same drawable is shown while the image loads and if loading fails. Glide cancels any
        // earlier load on the same view.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
