package com.lorrevel.feiyangbiz.bean;

/**
 * One refund of a product order (store/getOrderList): the refund's id and state, the buyer,
 * and the order's first item and amounts.
 */
public class RefundOrderBean {

    private int refundId;
    // 70 待处理, 71 已同意, 72 已拒绝, 73 已退款, 74 退款关闭
    private int refundStatus;
    // the buyer
    private int userId;
    private int orderId;
    private String orderNo;
    private int postType;
    private String title;
    private String picPath;
    private String price;
    private int num;
    private String postFee;
    private String totalFee;

    public int getRefundId() {
        return refundId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getUserId() {
        return userId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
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
