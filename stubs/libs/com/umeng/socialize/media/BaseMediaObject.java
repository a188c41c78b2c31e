// Stand-in for the Umeng share SDK (com.umeng.socialize.media.BaseMediaObject): what a share would
// carry (title, description, thumbnail). Nothing is shared here, so nothing is kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
