/*
 * Describes one customer video: id, title, video link, cover image link and length, all strings
 * apart from the int id and readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 客户见证视频 store/getStoreCustomerWitnessList
 */
public class CustomerVideoBean {
    private int id;
    private String title;
    private String videoUrl;
    private String frontImage;
    /**
     * Text, so the length arrives in whatever format was sent and cannot be used as a number here.
     */
    private String timeLength;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public String getTimeLength() {
        return timeLength;
    }
}
