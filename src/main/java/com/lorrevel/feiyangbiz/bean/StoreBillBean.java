/*
 * Holds one store order or bill line as private fields, each read and written through a public
 * getter and setter that pass the value straight through with no checks or conversion. No field is
 * derived from another, so totals, fees and the money fields are stored as given, and nothing
 * keeps them consistent with each other or with num and price. Money appears in two forms: String
 * for price, totalFee and postFee, and double for payment, discountMoney, feeMoney and
 * receiveMoney, so arithmetic across them needs parsing first. Most fields are Object and start as
 * null.
 */
package com.lorrevel.feiyangbiz.bean;

public class StoreBillBean {
    /**
     * Identifiers such as id, itemId, storeId, orderId and userId are Object, so any numeric or
     * string form can be stored. Equality checks must use equals and allow for null, and the same
     * number held in different wrapper types, such as Integer 5 and Long 5, is not equal.
     */
    private Object id;
    private Object itemId;
    /**
     * num is the only int field; it reads 0 when unset, which cannot be told apart from a stored
     * quantity of zero.
     */
    private int num;
    private String title;
    /**
     * price is a String and must be parsed before arithmetic; for example, new BigDecimal("12.50")
     * multiplied by a num of 2 gives 25.00, and nothing here checks that this matches totalFee.
     */
    private String price;
    private String totalFee;
    /**
     * picPath is Object rather than String, so code using it as an image path must check for null
     * and then cast or call toString.
     */
    private Object picPath;
    private Object storeId;
    private Object isComment;
    private Object orderId;
    private Object userId;
    /**
     * postFee is also a String, so adding it to a double such as payment needs a parse step, and a
     * null or non-numeric value fails at that step rather than here.
     */
    private String postFee;
    private Object postType;
    private String orderNo;
    private Object orderCreated;
    private Object paymentType;
    /**
     * paymentTime and consignTime are long and read 0 when unset, while endTime and closeTime just
     * below are Object and read null, so a missing time looks different depending on which field
     * is checked.
     */
    private long paymentTime;
    private long consignTime;
    private Object endTime;
    private Object closeTime;
    /**
     * status and orderType are Object, so comparing them against a code needs a type check first,
     * and comparing with == tests reference identity, not value.
     */
    private Object status;
    private Object orderType;
    private Object invitationCode;
    private Object buyerMessage;
    private Object isCommented;
    private Object storeName;
    private Object storeImage;
    /**
     * The receiver fields mix String (receiverName, receiverPhone, receiverRealName, receiverIds)
     * and Object (receiverMobile and the address parts), so only the String ones can be used as
     * text without a cast or toString call, and any of them may be null.
     */
    private String receiverName;
    private String receiverPhone;
    private String receiverRealName;
    private String receiverIds;
    private Object receiverMobile;
    private Object receiverState;
    private Object receiverCity;
    private Object receiverDistrict;
    private Object receiverAddress;
    private Object receiverZip;
    private Object shipCreated;
    private Object shipUpdated;
    /**
     * The refund fields are all Object; refundAmount in particular must be converted before it can
     * be compared with the double money fields.
     */
    private Object refundId;
    private Object refundReason;
    private Object refundAmount;
    private Object refundStartTime;
    private Object refundStatus;
    private Object remark;
    private Object promoterId;
    private Object expressCompany;
    private Object expressNumber;
    /**
     * These four amounts are double, so values like 0.1 and 0.2 do not add to exactly 0.3; round
     * before comparing or displaying. Nothing here relates receiveMoney to payment, discountMoney
     * or feeMoney.
     */
    private double payment;
    private double discountMoney;
    private double feeMoney;
    private double receiveMoney;
    /**
     * postTypeName, paymentTypeName and checkUserName are Object, so display code needs a null
     * check and then toString or a cast, rather than treating them as Strings.
     */
    private Object postTypeName;
    private Object paymentTypeName;
    private Object checkUserName;

    /**
     * Returns the stored reference itself, not a copy, so a mutable object set earlier is shared
     * with the caller.
     */
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getItemId() {
        return itemId;
    }

    public void setItemId(Object itemId) {
        this.itemId = itemId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public Object getPicPath() {
        return picPath;
    }

    public void setPicPath(Object picPath) {
        this.picPath = picPath;
    }

    public Object getStoreId() {
        return storeId;
    }

    public void setStoreId(Object storeId) {
        this.storeId = storeId;
    }

    public Object getIsComment() {
        return isComment;
    }

    public void setIsComment(Object isComment) {
        this.isComment = isComment;
    }

    public Object getOrderId() {
        return orderId;
    }

    public void setOrderId(Object orderId) {
        this.orderId = orderId;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }

    public Object getPostType() {
        return postType;
    }

    public void setPostType(Object postType) {
        this.postType = postType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Object getOrderCreated() {
        return orderCreated;
    }

    public void setOrderCreated(Object orderCreated) {
        this.orderCreated = orderCreated;
    }

    public Object getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Object paymentType) {
        this.paymentType = paymentType;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public long getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(long consignTime) {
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

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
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

    public Object getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(Object buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public Object getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(Object isCommented) {
        this.isCommented = isCommented;
    }

    public Object getStoreName() {
        return storeName;
    }

    public void setStoreName(Object storeName) {
        this.storeName = storeName;
    }

    public Object getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(Object storeImage) {
        this.storeImage = storeImage;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverRealName() {
        return receiverRealName;
    }

    public void setReceiverRealName(String receiverRealName) {
        this.receiverRealName = receiverRealName;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(String receiverIds) {
        this.receiverIds = receiverIds;
    }

    public Object getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(Object receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public Object getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(Object receiverState) {
        this.receiverState = receiverState;
    }

    public Object getReceiverCity() {
        return receiverCity;
    }

    public void setReceiverCity(Object receiverCity) {
        this.receiverCity = receiverCity;
    }

    public Object getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(Object receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public Object getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(Object receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public Object getReceiverZip() {
        return receiverZip;
    }

    public void setReceiverZip(Object receiverZip) {
        this.receiverZip = receiverZip;
    }

    public Object getShipCreated() {
        return shipCreated;
    }

    public void setShipCreated(Object shipCreated) {
        this.shipCreated = shipCreated;
    }

    public Object getShipUpdated() {
        return shipUpdated;
    }

    public void setShipUpdated(Object shipUpdated) {
        this.shipUpdated = shipUpdated;
    }

    public Object getRefundId() {
        return refundId;
    }

    public void setRefundId(Object refundId) {
        this.refundId = refundId;
    }

    public Object getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(Object refundReason) {
        this.refundReason = refundReason;
    }

    public Object getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Object refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Object getRefundStartTime() {
        return refundStartTime;
    }

    public void setRefundStartTime(Object refundStartTime) {
        this.refundStartTime = refundStartTime;
    }

    public Object getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Object refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public Object getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(Object promoterId) {
        this.promoterId = promoterId;
    }

    public Object getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(Object expressCompany) {
        this.expressCompany = expressCompany;
    }

    public Object getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(Object expressNumber) {
        this.expressNumber = expressNumber;
    }

    /**
     * Returns the double exactly as set, including NaN or negative values, since setPayment
     * accepts any double.
     */
    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getFeeMoney() {
        return feeMoney;
    }

    public void setFeeMoney(double feeMoney) {
        this.feeMoney = feeMoney;
    }

    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public Object getPostTypeName() {
        return postTypeName;
    }

    public void setPostTypeName(Object postTypeName) {
        this.postTypeName = postTypeName;
    }

    public Object getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(Object paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public Object getCheckUserName() {
        return checkUserName;
    }

    /**
     * Replaces the value with no check, so passing null clears it.
     */
    public void setCheckUserName(Object checkUserName) {
        this.checkUserName = checkUserName;
    }
}
