/*
 * Plain mutable pair of an integer id and a name, each with its own getter and setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 分类（底部弹框里的一项）：id 和名称
 */
public class KindBean {
    private int id;
    private String name;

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
}
