/*
 * Mutable record of one article comment or reply: ids for the row, the article and the commenting
 * user, the display name and avatar, the text, the creation time, a state code, the row type and a
 * boolean flag. Every field has a getter and setter, and nothing is validated.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 文章评论列表的一行：type 1 为评论，type 2 为评论下的回复
 */
public class MyFindCommentBean {

    private int id;
    /**
     * Links the row to its article; only the number is kept, not the article itself.
     */
    private int articleId;
    private int userId;
    private String commentUserName;
    private String commentUserHead;
    private String commentContent;
    private long createTime;
    /**
     * State code kept as a raw int; its meanings are not defined in this class.
     */
    private int state;
    /**
     * Values other than the two in the class comment are accepted too; nothing here rejects them.
     */
    private int type;
    /**
     * A boolean field, so it reads false until setAuthorFlag(true) is called.
     */
    private boolean authorFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getCommentUserHead() {
        return commentUserHead;
    }

    public void setCommentUserHead(String commentUserHead) {
        this.commentUserHead = commentUserHead;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAuthorFlag() {
        return authorFlag;
    }

    public void setAuthorFlag(boolean authorFlag) {
        this.authorFlag = authorFlag;
    }
}
