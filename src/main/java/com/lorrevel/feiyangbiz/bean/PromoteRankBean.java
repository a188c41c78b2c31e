/*
 * Carries one ranking entry as private fields with plain getters and setters that store and return
 * values without checks or conversion. It uses the same field names as PromoteListBean but
 * different types for four of them: createtime, inviteNum and parentIncome are Object here while
 * inviteIncome is an int. Values for those four fields cannot be copied straight between the two
 * classes without conversion.
 */
package com.lorrevel.feiyangbiz.bean;

public class PromoteRankBean {
    private String invitecode;
    private int storeId;
    private String storeName;
    private String storeImage;
    private Object parentStoreId;
    /**
     * As an Object, createtime starts as null and needs a type check before use as a number,
     * unlike the long in PromoteListBean.
     */
    private Object createtime;
    private Object level;
    private Object regionName;
    private Object regionId;
    /**
     * Apart from storeId, this is the only primitive number in the class; it is never null, and an
     * unset value reads as 0.
     */
    private int inviteIncome;
    private Object inviteNum;
    private Object parentIncome;

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public Object getParentStoreId() {
        return parentStoreId;
    }

    public void setParentStoreId(Object parentStoreId) {
        this.parentStoreId = parentStoreId;
    }

    public Object getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Object createtime) {
        this.createtime = createtime;
    }

    public Object getLevel() {
        return level;
    }

    public void setLevel(Object level) {
        this.level = level;
    }

    public Object getRegionName() {
        return regionName;
    }

    public void setRegionName(Object regionName) {
        this.regionName = regionName;
    }

    public Object getRegionId() {
        return regionId;
    }

    public void setRegionId(Object regionId) {
        this.regionId = regionId;
    }

    public int getInviteIncome() {
        return inviteIncome;
    }

    public void setInviteIncome(int inviteIncome) {
        this.inviteIncome = inviteIncome;
    }

    public Object getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(Object inviteNum) {
        this.inviteNum = inviteNum;
    }

    public Object getParentIncome() {
        return parentIncome;
    }

    public void setParentIncome(Object parentIncome) {
        this.parentIncome = parentIncome;
    }
}
