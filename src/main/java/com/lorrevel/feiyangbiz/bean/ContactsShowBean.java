/*
 * Represents one phone contact in a list the user can pick from; name, number and index letters
 * are fixed by the constructor, while the checked flag can be toggled.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 手机通讯录中的一个联系人：姓名、号码、首字母、是否选中
 */
public class ContactsShowBean {

    private String name;
    private String telPhone;
    /**
     * Stored as given; nothing here derives it from name, so the caller must keep the two
     * consistent.
     */
    private String letters;
    private boolean check;

    public ContactsShowBean(String name, String telPhone, String letters, boolean check) {
        this.name = name;
        this.telPhone = telPhone;
        this.letters = letters;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getLetters() {
        return letters;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * The only mutable state, so a selection change edits this instance in place.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
