/*
 * Holds a single picture URL string, with a getter and no setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 商品（抽奖）详情里的一张附加图片（otherPictureList 的一项）
 */
public class ProBannerShowBean {

    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }
}
