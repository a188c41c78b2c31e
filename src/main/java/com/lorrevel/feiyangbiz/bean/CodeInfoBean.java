/*
 * Holds one electronic ticket's display data: ticket name, order number, entry code, visit date,
 * weekday and start time, address, price and the buyer's name, phone and certificate number. Every
 * field is a string read through a getter, and there are no setters.
 */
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
    /**
     * An enterCode of 123 becomes the QR text scenic=123.
     */
    private String enterCode;
    /**
     * Date and weekday arrive separately; nothing here checks that they agree.
     */
    private String enterDate;
    private String enterWeekday;
    private String startTime;
    private String address;
    private String ticketPrice;
    private String buyerName;
    private String buyerPhone;
    /**
     * Kept as text, so any letters or leading zeros in the number survive.
     */
    private String buyerCertificateNo;

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public String getEnterWeekday() {
        return enterWeekday;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getAddress() {
        return address;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public String getBuyerCertificateNo() {
        return buyerCertificateNo;
    }
}
