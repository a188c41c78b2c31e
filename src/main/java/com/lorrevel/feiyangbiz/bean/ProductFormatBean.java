/*
 * Read-only name and value strings of one product attribute, through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 商品规格（itemAttrList 的一项）：名称和内容
 */
public class ProductFormatBean {

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
