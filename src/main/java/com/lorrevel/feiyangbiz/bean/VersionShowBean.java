/*
 * Immutable row of the version comparison table; every value comes from the constructor, and there
 * are no setters.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 版本功能对照的一行：type 0 为分组标题，1 为功能；level1/level2/level3 为各等级是否可用
 */
public class VersionShowBean {
    private String name;
    private boolean level1;
    private boolean level2;
    private boolean level3;
    private int type;

    /**
     * Arguments are stored in order with no checks, so a heading row (type 0) can still carry
     * level flags, which are then kept as given.
     */
    public VersionShowBean(String name, boolean level1, boolean level2, boolean level3, int type) {
        this.name = name;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public boolean isLevel1() {
        return level1;
    }

    public boolean isLevel3() {
        return level3;
    }

    public int getType() {
        return type;
    }
}
