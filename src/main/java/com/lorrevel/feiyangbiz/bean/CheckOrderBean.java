package com.lorrevel.feiyangbiz.bean;

/**
 * One order the clerk has checked (order/getStoreEmployeeOrderCheckList), shown by
 * CheckOrderAdapter: the first item's title, picture and price, the item count and the order total.
 */
public class CheckOrderBean {

    /**
     * Opens CheckOrderInfoActivity with this id.
     */
    private int orderId;
    private String orderNo;
    private String title;
    private String picPath;
    private String price;
    private int num;
    private String totalFee;
    /**
     * Set locally by CheckOrderAdapter.updateItem.
     */
    private int status;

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

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
