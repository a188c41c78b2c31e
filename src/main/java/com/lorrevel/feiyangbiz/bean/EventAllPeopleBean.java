/*
 * Holds one event registration: ticket name, amount paid, payment time, check-in type and the
 * answers given, with each ApplyinfoBean pairing a field label with its answer. Every field is
 * readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 活动的一个报名：门票、支付、检票方式（0 待检票，1 人工，2 自动）和所填信息
 */
public class EventAllPeopleBean {
    private String ticketName;
    private double payment;
    private long paymentTime;
    /**
     * Only 0, 1 and 2 have a stated meaning; any other int passes through unchanged.
     */
    private int checkTicketType;
    private List<ApplyinfoBean> applyinfo;

    public String getTicketName() {
        return ticketName;
    }

    public double getPayment() {
        return payment;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public int getCheckTicketType() {
        return checkTicketType;
    }

    /**
     * Returns the stored list itself, or null if it was never filled.
     */
    public List<ApplyinfoBean> getApplyinfo() {
        return applyinfo;
    }

    /** 一项报名信息：名称和所填内容 */
    public static class ApplyinfoBean {
        private String nickName;
        private String content;

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }
    }
}
