/*
 * Holds the text of one message template, readable only through getContent.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 短信模板
 */
public class TemplateMsgInfoBean {

    private String content;

    public String getContent() {
        return content;
    }
}
