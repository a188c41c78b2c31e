/*
 * Holds three String values for one entry, each with a getter and setter and no checks. required
 * and activityId are Strings, so any numeric or flag use needs the caller to parse them; unset
 * fields read as null.
 */
package com.lorrevel.feiyangbiz.bean;

public class EventEditApplyBean {

    private String nickName;
    private String required;
    private String activityId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
