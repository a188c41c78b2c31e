/*
 * Defines one field a registrant fills in: its label and an int required flag, both readable and
 * writable.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 活动报名需填写的信息项，required 1 必填，0 选填
 */
public class EventInfoApplyBean {
    private String nickName;
    /**
     * An int here but a string in EventReleaseBean.ApplyInfoBean, so copying between them needs
     * conversion, for example 1 to "1".
     */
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
