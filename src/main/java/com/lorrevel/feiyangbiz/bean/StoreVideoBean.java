/*
 * Read-only store video entry: an id, the video address kept in pictureUrl, and the URL of its
 * cover image.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺视频 store/getStoreBackUpVideoList：视频地址和封面
 */
public class StoreVideoBean {
    private int id;
    private String pictureUrl;
    private String videoFrontImage;

    public int getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getVideoFrontImage() {
        return videoFrontImage;
    }
}
