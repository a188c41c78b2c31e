package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺核销员 store/getStoreEmployeeList；id 为店员记录 id（删除时作 seId）
 */
public class MyCheckerBean {
    private int id;
    private String userName;
    private String userPhone;
    private String headImgurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }
}
