/*
 * Holds one promotion-list record as private fields, each read and written only through its own
 * public getter and setter, with no checks, conversion or logic linking one field to another. A
 * setter replaces the stored value, and the matching getter returns it unchanged. No constructor
 * is declared, so a new instance starts with null in every String and Object field, 0 in the int
 * fields and 0L in createtime.
 */
package com.lorrevel.feiyangbiz.bean;

public class PromoteListBean {
    private String invitecode;
    private int storeId;
    private String storeName;
    private String storeImage;
    /**
     * Declared as Object, so it can hold any reference or null; readers must check the runtime
     * type before casting, since nothing here limits what is stored.
     */
    private Object parentStoreId;
    private long createtime;
    private Object level;
    private Object regionName;
    private Object regionId;
    private Object inviteIncome;
    /**
     * Unlike the Object-typed inviteIncome above, inviteNum and parentIncome are primitives, so an
     * unset value reads as 0 rather than null.
     */
    private int inviteNum;
    private int parentIncome;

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

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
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

    public Object getInviteIncome() {
        return inviteIncome;
    }

    public void setInviteIncome(Object inviteIncome) {
        this.inviteIncome = inviteIncome;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    /**
     * Returns the int directly, so there is no null to test; 0 means either never set or a stored
     * zero.
     */
    public int getParentIncome() {
        return parentIncome;
    }

    public void setParentIncome(int parentIncome) {
        this.parentIncome = parentIncome;
    }
}
