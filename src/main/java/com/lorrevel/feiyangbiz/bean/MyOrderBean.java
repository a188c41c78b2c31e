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

    public String getOrderNo() {
        return orderNo;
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

    public String getTitle() {
        return title;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public String getPostFee() {
        return postFee;
    }

    public String getTotalFee() {
        return totalFee;
    }
}
