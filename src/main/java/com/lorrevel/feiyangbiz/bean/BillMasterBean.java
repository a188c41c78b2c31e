/*
 * Describes one store owner the user is bound to, with the owner's user id, a push setting,
 * display name, avatar link and today's totals, all readable only through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 我绑定的店主（bill/masters）：id 为绑定记录，acceptPush 1 为接收收款推送，今日收款合计
 */
public class BillMasterBean {
    /**
     * Separate from masterUserId: one identifies the binding, the other the owner's user account.
     */
    private int id;
    private int masterUserId;
    /**
     * An int flag rather than a boolean, so values other than 0 and 1 pass through unchecked.
     */
    private int acceptPush;
    private String alias;
    private String headImgurl;
    private double totalMoney;
    private int totalDeal;

    public int getId() {
        return id;
    }

    public int getMasterUserId() {
        return masterUserId;
    }

    public int getAcceptPush() {
        return acceptPush;
    }

    public String getAlias() {
        return alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public int getTotalDeal() {
        return totalDeal;
    }
}
