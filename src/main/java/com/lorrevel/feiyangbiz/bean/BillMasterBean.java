package com.lorrevel.feiyangbiz.bean;

/**
 * 我绑定的店主（bill/masters）：id 为绑定记录，acceptPush 1 为接收收款推送，今日收款合计
 */
public class BillMasterBean {
    private int id;
    private int masterUserId;
    private int acceptPush;
    private String alias;
    private String headImgurl;
    private double totalMoney;
    private int totalDeal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMasterUserId() {
        return masterUserId;
    }

    public void setMasterUserId(int masterUserId) {
        this.masterUserId = masterUserId;
    }

    public int getAcceptPush() {
        return acceptPush;
    }

    public void setAcceptPush(int acceptPush) {
        this.acceptPush = acceptPush;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalDeal() {
        return totalDeal;
    }

    public void setTotalDeal(int totalDeal) {
        this.totalDeal = totalDeal;
    }
}
