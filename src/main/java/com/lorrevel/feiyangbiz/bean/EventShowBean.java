/*
 * Describes one event in a store's list: id, title, poster, start time, address and status, all
 * readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺活动列表的一项：status 2 审核通过，3 未通过，4 已删除，5 已下架，6 已过期
 */
public class EventShowBean {
    private int id;
    private String title;
    private String posterImage;
    /**
     * A long here, while EventReleaseBean holds the start time as a string.
     */
    private long holdingStarttime;
    private String holdingAddress;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public long getHoldingStarttime() {
        return holdingStarttime;
    }

    public String getHoldingAddress() {
        return holdingAddress;
    }

    public int getStatus() {
        return status;
    }
}
