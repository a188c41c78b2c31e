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
    private int payNum;
    private String postPrice;
    private String totlePrice;
    private String buyUserName;
    private String buyUserPhone;
    private String buyUserAddress;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getSetmealTitle() {
        return setmealTitle;
    }

    public void setSetmealTitle(String setmealTitle) {
        this.setmealTitle = setmealTitle;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }

    public String getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(String postPrice) {
        this.postPrice = postPrice;
    }

    public String getTotlePrice() {
        return totlePrice;
    }

    public void setTotlePrice(String totlePrice) {
        this.totlePrice = totlePrice;
    }

    public String getBuyUserName() {
        return buyUserName;
    }

    public void setBuyUserName(String buyUserName) {
        this.buyUserName = buyUserName;
    }

    public String getBuyUserPhone() {
        return buyUserPhone;
    }

    public void setBuyUserPhone(String buyUserPhone) {
        this.buyUserPhone = buyUserPhone;
    }

    public String getBuyUserAddress() {
        return buyUserAddress;
    }

    public void setBuyUserAddress(String buyUserAddress) {
        this.buyUserAddress = buyUserAddress;
    }
}
