/*
 * Holds one row's store details, asset, pending count, title and image id; the store fields have
 * setters, while asset, sendNum, title and imgId have getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 旧版首页列表一行（MainShowAdapter）：第 0 行存店铺信息和资产、待发货，其余行为标题和图标
 */
public class MainShowBean {
    private String storeName;
    private String storePhone;
    private String storeImg;
    /**
     * Asset amount kept as a string, so formatting is left to whoever fills and reads it.
     */
    private String asset;
    private int sendNum;
    private String title;
    /**
     * Int image id; with no setter it stays 0 unless filled by reflection.
     */
    private int imgId;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public String getAsset() {
        return asset;
    }

    public int getSendNum() {
        return sendNum;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }
}
