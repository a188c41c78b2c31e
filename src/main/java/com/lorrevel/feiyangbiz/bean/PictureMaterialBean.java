/*
 * Read-only image id and URL string, exposed through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 素材库中的一张图片
 */
public class PictureMaterialBean {

    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
