/*
 * Read-only recursive node whose nesting depth comes from the data alone; getChildren returns
 * whatever list was filled in, which may be null.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 地区（assets/citys.json）：省、市、区同一结构，text 名称，value 地区编号，children 下一级
 */
public class ProvinceModel {
    private String text;
    private String value;
    private List<ProvinceModel> children;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public List<ProvinceModel> getChildren() {
        return children;
    }
}
