/*
 * Holds one per-day row as plain mutable fields, each with a getter and setter and no logic
 * between them. Every field except toDay and totlePayAmount is typed Object, so it accepts any
 * value and reads back as null until set; callers must test the runtime type before casting. toDay
 * is a String and totlePayAmount a double. The class has the same field names as DailyOrderBean,
 * but there totlePayAmount is an Object and countNum an int, so code moving values between the two
 * classes must convert those two fields.
 */
package com.lorrevel.feiyangbiz.bean;

public class DailyMoneyBean {

    /**
     * id and the order fields that follow are Object, so their getters may return a number, a
     * string or null, depending on what was set.
     */
    private Object id;
    /**
     * payment is independent of totlePayAmount; nothing sums payment values into the total.
     */
    private Object payment;
    private Object paymentType;
    private Object postFee;
    private Object status;
    /**
     * The time fields from createTime to closeTime are Object, and no ordering or format is
     * enforced on them.
     */
    private Object createTime;
    private Object updateTime;
    private Object paymentTime;
    private Object consignTime;
    private Object endTime;
    private Object closeTime;
    private Object userId;
    private Object buyerMessage;
    private Object buyerNick;
    private Object storeId;
    private Object orderNo;
    private Object postType;
    private Object orderType;
    private Object invitationCode;
    private Object isCommented;
    private Object kdRate;
    /**
     * deleteFlag is Object, so an unset flag reads as null rather than false or 0.
     */
    private Object deleteFlag;
    private Object remark;
    /**
     * toDay is a String, so comparing or sorting days depends on the format the caller sets.
     */
    private String toDay;
    /**
     * totlePayAmount is a primitive double, so an unset total reads as 0.0 and cannot be told
     * apart from a real zero total.
     */
    private double totlePayAmount;
    /**
     * countNum is Object here, unlike the int in DailyOrderBean, so an unset count reads as null.
     */
    private Object countNum;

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

    public double getTotlePayAmount() {
        return totlePayAmount;
    }

    /**
     * Any double is stored as given, including negative values or NaN, with no rounding applied.
     */
    public void setTotlePayAmount(double totlePayAmount) {
        this.totlePayAmount = totlePayAmount;
    }

    public Object getCountNum() {
        return countNum;
    }

    /**
     * Accepts any Object, so a reader must check for null and for the type, for example Integer
     * versus Long, before casting.
     */
    public void setCountNum(Object countNum) {
        this.countNum = countNum;
    }
}
