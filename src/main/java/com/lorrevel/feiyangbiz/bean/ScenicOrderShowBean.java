/*
 * Mutable data for one ticket order row: the order number, ticket name, store image, entry date
 * and weekday, address, unit price, ticket count, discount, payment and a local status. Every
 * field has a getter and a setter. The price is a boxed Double, while the discount and payment are
 * strings, so readers must convert and null-check each differently.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * One scenic ticket order with checked tickets (ticketOrder/getStoreEmployeeScenicTicketOrderCheckList),
 * shown by CheckTicketOrderAdapter.
 */
public class ScenicOrderShowBean {

    /**
     * Opens ScenicETicketActivity with this order number.
     */
    private String orderNo;
    private String ticketName;
    private String storeImage;
    /**
     * The entry date and weekday are separate strings, so nothing keeps them consistent with each
     * other.
     */
    private String enterDate;
    private String enterWeekday;
    private String address;
    /**
     * Unit price; the adapter formats it through doubleValue().
     */
    private Double ticketPrice;
    /**
     * Ticket count; this class never multiplies it by ticketPrice.
     */
    private int ticketNum;
    private String discountMoney;
    /**
     * The paid amount is a string, kept apart from ticketPrice and ticketNum rather than derived
     * from them.
     */
    private String payment;
    /**
     * Set locally by CheckTicketOrderAdapter.updateItem.
     */
    private int status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * May return null, since the field is a boxed Double; calling doubleValue() on null throws
     * NullPointerException.
     */
    public Double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(Double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
