/*
 * Mutable holder for one int image id, with a getter and setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 推广海报（本地图片资源 id）
 */
public class SpreadImgBean {
    private int imgId;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
