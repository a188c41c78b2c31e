/*
 * Holds one reply under a review: its text, the replier's id and name, and whether the owner wrote
 * it.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 评价下的回复 commentChatList；ownerFlag 为店主的回复
 */
public class CommentChatBean {
    private String content;
    /**
     * Has a setter but no getter, so other classes can write this id but never read it back.
     */
    private int pubUserId;
    private String pubUserName;
    /**
     * Has a getter only; a newly built instance reports false.
     */
    private boolean ownerFlag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getPubUserName() {
        return pubUserName;
    }

    public void setPubUserName(String pubUserName) {
        this.pubUserName = pubUserName;
    }

    public boolean isOwnerFlag() {
        return ownerFlag;
    }
}
