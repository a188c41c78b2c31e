/*
 * Holds a nickName and an int required value with plain getters and setters. An unset required
 * reads as 0 and an unset nickName as null.
 */
package com.lorrevel.feiyangbiz.bean;

public class EventTicketInfoBean {

    private String nickName;
    private int required;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
