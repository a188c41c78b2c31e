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

    public void setId(int id) {
        this.id = id;
    }

    public String getTearcherName() {
        return tearcherName;
    }

    public void setTearcherName(String tearcherName) {
        this.tearcherName = tearcherName;
    }

    public String getTearcherRole() {
        return tearcherRole;
    }

    public void setTearcherRole(String tearcherRole) {
        this.tearcherRole = tearcherRole;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }

    public void setFrontImgUrl(String frontImgUrl) {
        this.frontImgUrl = frontImgUrl;
    }
}
