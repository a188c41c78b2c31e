/*
 * Read-only entrant data: the alias, phone, avatar URL and a long created timestamp, all exposed
 * through getters only, with no setters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 抽奖报名用户
 */
public class RafflePeopleBean {
    private String alias;
    private String phone;
    private String headImgurl;
    private long created;

    public String getAlias() {
        return alias;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public long getCreated() {
        return created;
    }
}
