// Stand-in for Banner (com.youth.banner.loader.ImageLoader): what the app extends (its
// myutils.GlideImageLoader) to put one image of the banner, given as the list item, into an
// ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
