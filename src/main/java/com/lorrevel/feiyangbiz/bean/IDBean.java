/*
 * Mutable holder for a single integer id, with a getter and a setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 选中客户的id
 */
public class IDBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
