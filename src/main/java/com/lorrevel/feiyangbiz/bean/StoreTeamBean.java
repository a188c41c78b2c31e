/*
 * Read-only entry for one store team member: an id, a name, a role, an introduction and a front
 * image URL, exposed through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺团队成员 store/getStoreTeamList
 */
public class StoreTeamBean {
    private int id;
    private String tearcherName;
    private String tearcherRole;
    private String introduction;
    private String frontImgUrl;

    public int getId() {
        return id;
    }

    public String getTearcherName() {
        return tearcherName;
    }

    public String getTearcherRole() {
        return tearcherRole;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }
}
