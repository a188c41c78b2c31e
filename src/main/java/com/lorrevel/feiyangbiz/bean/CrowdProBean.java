/*
 * Holds one crowdfunding project row: id, title, main image, targetAmount, totlePrice and status,
 * all readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 众筹商品（列表的一行）
 */
public class CrowdProBean {
    private int id;
    private String title;
    private String mainImage;
    /**
     * Both money values are strings, so comparing targetAmount with totlePrice needs both parsed
     * first.
     */
    private String targetAmount;
    private String totlePrice;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getTargetAmount() {
        return targetAmount;
    }

    public String getTotlePrice() {
        return totlePrice;
    }

    public int getStatus() {
        return status;
    }
}
