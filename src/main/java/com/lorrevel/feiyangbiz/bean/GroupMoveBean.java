/*
 * Holds a group's id and name, exposed through getters only, with no setters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 可移入的分组
 */
public class GroupMoveBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
