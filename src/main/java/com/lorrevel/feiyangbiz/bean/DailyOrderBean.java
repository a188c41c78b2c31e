/*
 * Holds one per-day row as plain mutable fields with getters and setters and no logic, using the
 * same field names as DailyMoneyBean. Here countNum is a primitive int and totlePayAmount an
 * Object, the reverse of DailyMoneyBean, so copying values between the two needs conversion of
 * exactly those two fields. Every field except toDay and countNum is Object and reads as null
 * until set, so callers cast only after checking the runtime type.
 */
package com.lorrevel.feiyangbiz.bean;

public class DailyOrderBean {

    /**
     * Object fields such as id can hold values of any class, so equality checks between rows
     * depend on the runtime types stored.
     */
    private Object id;
    private Object payment;
    private Object paymentType;
    private Object postFee;
    private Object status;
    private Object createTime;
    private Object updateTime;
    /**
     * paymentTime, consignTime, endTime and closeTime are Object, so they must be converted before
     * any time arithmetic or ordering.
     */
    private Object paymentTime;
    private Object consignTime;
    private Object endTime;
    private Object closeTime;
    private Object userId;
    private Object buyerMessage;
    private Object buyerNick;
    private Object storeId;
    /**
     * orderNo is Object rather than String, so reading it as text needs a null check plus a cast
     * or String.valueOf.
     */
    private Object orderNo;
    private Object postType;
    private Object orderType;
    private Object invitationCode;
    private Object isCommented;
    /**
     * kdRate is Object, and no numeric type or range is enforced for it.
     */
    private Object kdRate;
    private Object deleteFlag;
    private Object remark;
    /**
     * toDay is the only String field and is not parsed, so its format is whatever the caller sets.
     */
    private String toDay;
    /**
     * totlePayAmount is Object here, so a reader must check that it holds a number before using it
     * in arithmetic.
     */
    private Object totlePayAmount;
    /**
     * countNum is a primitive int, so an unset count reads as 0 rather than null.
     */
    private int countNum;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getPayment() {
        return payment;
    }

    public void setPayment(Object payment) {
        this.payment = payment;
    }

    public Object getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Object paymentType) {
        this.paymentType = paymentType;
    }

    public Object getPostFee() {
        return postFee;
    }

    public void setPostFee(Object postFee) {
        this.postFee = postFee;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(Object paymentTime) {
        this.paymentTime = paymentTime;
    }

    public Object getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(Object consignTime) {
        this.consignTime = consignTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public Object getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Object closeTime) {
        this.closeTime = closeTime;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(Object buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public Object getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(Object buyerNick) {
        this.buyerNick = buyerNick;
    }

    public Object getStoreId() {
        return storeId;
    }

    public void setStoreId(Object storeId) {
        this.storeId = storeId;
    }

    public Object getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Object orderNo) {
        this.orderNo = orderNo;
    }

    public Object getPostType() {
        return postType;
    }

    public void setPostType(Object postType) {
        this.postType = postType;
    }

    public Object getOrderType() {
        return orderType;
    }

    public void setOrderType(Object orderType) {
        this.orderType = orderType;
    }

    public Object getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(Object invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Object getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(Object isCommented) {
        this.isCommented = isCommented;
    }

    public Object getKdRate() {
        return kdRate;
    }

    public void setKdRate(Object kdRate) {
        this.kdRate = kdRate;
    }

    public Object getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Object deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getToDay() {
        return toDay;
    }

    public void setToDay(String toDay) {
        this.toDay = toDay;
    }

    public Object getTotlePayAmount() {
        return totlePayAmount;
    }

    /**
     * Stores the reference as given; nothing converts it to a number.
     */
    public void setTotlePayAmount(Object totlePayAmount) {
        this.totlePayAmount = totlePayAmount;
    }

    public int getCountNum() {
        return countNum;
    }

    /**
     * No bound is applied, so a negative count is stored unchanged.
     */
    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }
}
