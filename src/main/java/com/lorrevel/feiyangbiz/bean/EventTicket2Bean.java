/*
 * Collects one ticket type for saving and is write-only: setters exist for the event id, ticket
 * id, name, count and price, but there are no getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 保存活动门票时提交的一项（各字段都以文字提交）
 */
public class EventTicket2Bean {
    private String activityId;
    /**
     * A string, so it can be null for a ticket without an id, much like the Integer id in
     * EventTicketBean.
     */
    private String id;
    private String ticketName;
    private String ticketNum;
    private String ticketPrice;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }
}
