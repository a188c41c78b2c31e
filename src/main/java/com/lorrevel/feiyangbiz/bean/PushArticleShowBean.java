/*
 * Read-only article row: id, title, content, image URL, creation time and comment count, through
 * getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 店铺文章
 */
public class PushArticleShowBean {

    private int id;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * Creation time as a long; callers must format it themselves.
     */
    private long createTime;
    private int commentNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
