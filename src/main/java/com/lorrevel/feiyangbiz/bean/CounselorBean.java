/*
 * Describes one advisor card: name, phone, an int image reference and a type label, all set once
 * by the constructor and read through getters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 顾问/客服：姓名、电话、头像图片资源、类别
 */
public class CounselorBean {
    private String name;
    private String phone;
    private int image;
    private String type;

    /**
     * The int sits between String parameters, so name, phone and type must be passed in exactly
     * this order or they silently swap.
     */
    public CounselorBean(String name, String phone, int image, String type) {
        this.name = name;
        this.phone = phone;
        this.image = image;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
