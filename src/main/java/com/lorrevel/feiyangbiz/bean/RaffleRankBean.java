package com.lorrevel.feiyangbiz.bean;

/**
 * 抽奖排行：邀请人数、中奖率（%）
 */
public class RaffleRankBean {
    private String alias;
    private String headImgurl;
    private int inviteNums;
    private int rankRate;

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

    public int getInviteNums() {
        return inviteNums;
    }

    public void setInviteNums(int inviteNums) {
        this.inviteNums = inviteNums;
    }

    public int getRankRate() {
        return rankRate;
    }

    public void setRankRate(int rankRate) {
        this.rankRate = rankRate;
    }
}
