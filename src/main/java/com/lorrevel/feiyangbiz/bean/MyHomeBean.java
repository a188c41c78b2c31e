/*
 * Every field except canUse is fixed by the constructor, which takes the name, type and both image
 * ids; only the enabled flag can change afterwards.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 首页功能表的一行：type 0 为分组标题，1 为功能（图标 imgUrl，不可用时 noImage）
 */
public class MyHomeBean {
    private String name;
    private int type;
    private int imgUrl;
    private int noImage;
    /**
     * Starts true, so a new entry counts as usable until setCanUse(false) is called.
     */
    private boolean canUse = true;

    public MyHomeBean(String name, int type, int imgUrl, int noImage) {
        this.name = name;
        this.type = type;
        this.imgUrl = imgUrl;
        this.noImage = noImage;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public int getNoImage() {
        return noImage;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
