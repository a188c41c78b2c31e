package com.lorrevel.feiyangbiz.bean;

/**
 * 推送消息（消息中心某一类的一条）
 */
public class AppNewsBean {

    private int adminMessageId;
    private int messageType;
    private String title;
    private String body;
    private String image;
    private long createTime;
    private int isRead;

    public int getAdminMessageId() {
        return adminMessageId;
    }

    public void setAdminMessageId(int adminMessageId) {
        this.adminMessageId = adminMessageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
