/*
 * Read-only message template category with an id, a numeric title code and a display title.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 短信模板分类
 */
public class TemplateMsgBean {

    private int id;
    private int titleCode;
    private String title;

    public int getId() {
        return id;
    }

    public int getTitleCode() {
        return titleCode;
    }

    public String getTitle() {
        return title;
    }
}
