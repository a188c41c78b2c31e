/*
 * One discovery-page article with its image, its publishing store and that store's follow count
 * and follow flag. Image width and height are strings, so a caller must parse them before using
 * them as sizes.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 发现页文章（学习推荐）；图片宽高为字符串
 */
public class StudyShowBean {

    private int id;
    private String title;
    private String imgUrl;
    private String imageWidth;
    private String imageHeight;
    private String storeName;
    private String storeImg;
    /**
     * focusNum and focusFlag are the only fields with setters, so a change in follow state can be
     * applied to this object without replacing it.
     */
    private int focusNum;
    private boolean focusFlag;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public void setFocusFlag(boolean focusFlag) {
        this.focusFlag = focusFlag;
    }
}
