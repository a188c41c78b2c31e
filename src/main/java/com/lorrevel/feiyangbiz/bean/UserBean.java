/*
 * Profile of the logged-in user. Alias, head image URL and the voice-prompt switch can be read and
 * written, while phone, real-name state, sex and rent state only have setters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 登录用户
 */
public class UserBean {
    private String alias;
    private String phone;
    private String headImgurl;
    /**
     * isRealname, sex and rentState are int codes that this class stores without checking or
     * interpreting them.
     */
    private int isRealname;
    private int sex;
    private int rentState;
    /** 收款语音提示 0 关 1 开 */
    private int voicePrompt;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public void setIsRealname(int isRealname) {
        this.isRealname = isRealname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setRentState(int rentState) {
        this.rentState = rentState;
    }

    public int getVoicePrompt() {
        return voicePrompt;
    }

    public void setVoicePrompt(int voicePrompt) {
        this.voicePrompt = voicePrompt;
    }
}
