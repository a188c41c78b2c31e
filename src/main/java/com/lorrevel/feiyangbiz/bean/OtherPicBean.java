/*
 * Read-only picture id and URL, exposed through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 商品的其他图片（otherPictureList 的一项）
 */
public class OtherPicBean {

    private int id;
    private String pictureUrl;

    public int getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
