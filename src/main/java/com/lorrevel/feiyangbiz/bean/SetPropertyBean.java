/*
 * Mutable attribute name and value strings with getters and setters; implementing Serializable
 * lets it be put into an Android Intent or Bundle as an extra.
 */
package com.lorrevel.feiyangbiz.bean;

import java.io.Serializable;

/**
 * 商品属性（自定义参数）：名称和内容，在页面之间传递
 */
public class SetPropertyBean implements Serializable {

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
