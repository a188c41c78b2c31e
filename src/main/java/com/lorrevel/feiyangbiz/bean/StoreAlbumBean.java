/*
 * Read-only picture id and URL, exposed through getters with no setters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺相册图片 store/getStoreBackUpPictureList
 */
public class StoreAlbumBean {
    private int id;
    private String pictureUrl;

    public int getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
