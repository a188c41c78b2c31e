/*
 * Holds one ticket type being edited: id, event id, name, price and count, with setters for all
 * and getters for every field except activityId.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 活动的一种门票；id 为 null 的是还未保存的新票种
 */
public class EventTicketBean {
    /**
     * Integer rather than int so that null can stand for an unsaved ticket; unboxing getId() into
     * an int throws NullPointerException for such a ticket.
     */
    private Integer id;
    private int activityId;
    private String ticketName;
    /**
     * A double, so 10.5 is stored as a number; EventTicket2Bean needs the same price as text.
     */
    private double ticketPrice;
    private int ticketNum;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }
}
