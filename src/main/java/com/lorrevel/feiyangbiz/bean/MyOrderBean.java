package com.lorrevel.feiyangbiz.bean;

/**
 * One product order in the store's order lists (order/getStoreOrders): the first item's
 * title, picture and price, the item count and the order's amounts.
 */
public class MyOrderBean {

    private int orderId;
    private String orderNo;
    // 1 待付款, 2 待发货, 4 已发货, 5 交易成功, 6 交易关闭, 7 退款中
    private int status;
    // 1 商城配送, 2 到店自提, 3 快递
    private int postType;
    private String title;
    private String picPath;
    private String price;
    private int num;
    // empty when free
    private String postFee;
    private String totalFee;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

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

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
