/*
 * Holds one crowdfunding order for display: order number, status, store, creation time, project
 * title and image, chosen reward, unit price, quantity, postage, total and buyer contact. Every
 * field is readable only through a getter except status, whose setter lets a caller update the
 * order's state in place after an action. Prices travel as strings, while the quantity is an int.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * One crowdfunding order (crowdfunding/getCrowdfundingOrderList).
 */
public class CrowdOrderBean {

    private String orderNo;
    // 1 已付款, 2 未发货, 3 已发货, 5 已完成, 7 已退款, 9 虚拟订单
    private int status;
    // the store's name
    private String name;
    // epoch ms
    private long createTime;
    private String title;
    private String mainImage;
    // the chosen reward
    private String setmealTitle;
    private String singlePrice;
    /**
     * Numeric, unlike the price strings beside it, so checking 2 × 15.00 + 5.00 = 35.00 needs
     * singlePrice and postPrice parsed first.
     */
    private int payNum;
    private String postPrice;
    private String totlePrice;
    private String buyUserName;
    private String buyUserPhone;
    private String buyUserAddress;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getSetmealTitle() {
        return setmealTitle;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public int getPayNum() {
        return payNum;
    }

    public String getPostPrice() {
        return postPrice;
    }

    public String getTotlePrice() {
        return totlePrice;
    }

    public String getBuyUserName() {
        return buyUserName;
    }

    public String getBuyUserPhone() {
        return buyUserPhone;
    }

    public String getBuyUserAddress() {
        return buyUserAddress;
    }
}
