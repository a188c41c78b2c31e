package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 客户分组
 */
public class FansGroupBean {

    private int id;
    private String name;
    private List<FansChildBean> userList;
    private boolean all;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FansChildBean> getUserList() {
        return userList;
    }

    public void setUserList(List<FansChildBean> userList) {
        this.userList = userList;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
