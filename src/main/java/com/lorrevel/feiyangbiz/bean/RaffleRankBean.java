/*
 * Read-only ranking row with alias, avatar, invite count and rate, all through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 抽奖排行：邀请人数、中奖率（%）
 */
public class RaffleRankBean {
    private String alias;
    private String headImgurl;
    private int inviteNums;
    /**
     * A whole-number percentage stored as an int, so fractional rates are not kept.
     */
    private int rankRate;

    public String getAlias() {
        return alias;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public int getInviteNums() {
        return inviteNums;
    }

    public int getRankRate() {
        return rankRate;
    }
}
