package com.lorrevel.feiyangbiz.bean;

/**
 * One e-ticket of a scenic order (ticketOrder/getStoreEmployeeScenicTicketOrderDetail), shown by
 * ScenicETicketActivity with its QR code "scenic=" + enterCode.
 */
public class CodeInfoBean {

    /**
     * Ticket name.
     */
    private String name;
    private String orderNo;
    private String enterCode;
    private String enterDate;
    private String enterWeekday;
    private String startTime;
    private String address;
    private String ticketPrice;
    private String buyerName;
    private String buyerPhone;
    private String buyerCertificateNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(String enterDate) {
        this.enterDate = enterDate;
    }

    public String getEnterWeekday() {
        return enterWeekday;
    }

    public void setEnterWeekday(String enterWeekday) {
        this.enterWeekday = enterWeekday;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getBuyerCertificateNo() {
        return buyerCertificateNo;
    }

    public void setBuyerCertificateNo(String buyerCertificateNo) {
        this.buyerCertificateNo = buyerCertificateNo;
    }
}
