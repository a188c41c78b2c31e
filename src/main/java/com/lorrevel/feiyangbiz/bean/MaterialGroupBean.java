/*
 * Mutable pair of an integer id and a name, each with its own getter and setter.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 素材分组：id 和名称
 */
public class MaterialGroupBean {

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
