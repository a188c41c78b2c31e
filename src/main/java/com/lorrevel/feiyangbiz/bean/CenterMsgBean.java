/*
 * Describes one category row of the message centre; all five values are fixed by the constructor
 * and there are no setters, so a changed unread count needs a new instance.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 消息中心的一类消息：图标、名称、未读数、说明、消息类型（查询时的 messageType）
 */
public class CenterMsgBean {

    /**
     * Stored as an int, not as an image link or bitmap.
     */
    private int img;
    private String title;
    private int num;
    private String content;
    private int msgType;

    /**
     * Takes its arguments in field order; swapping num and msgType still compiles because both are
     * int.
     */
    public CenterMsgBean(int img, String title, int num, String content, int msgType) {
        this.img = img;
        this.title = title;
        this.num = num;
        this.content = content;
        this.msgType = msgType;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public String getContent() {
        return content;
    }

    public int getMsgType() {
        return msgType;
    }
}
