/*
 * Holds one message's id, title, body, image and creation time.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 推送消息（消息中心某一类的一条）
 */
public class AppNewsBean {

    private int adminMessageId;
    private String title;
    private String body;
    private String image;
    private long createTime;
    /**
     * isRead is an int, not a boolean, and is the only field with a setter, so it alone can be
     * changed after the object is filled.
     */
    private int isRead;

    public int getAdminMessageId() {
        return adminMessageId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
