package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 文章评论；state "1" 公开、"2" 隐藏，commentChatList 为评论下的回复
 */
public class ArticleCommentBean {

    private int id;
    private int articleId;
    private int userId;
    private String commentUserName;
    private String commentUserHead;
    private String commentContent;
    private long createTime;
    private String state;
    private List<CommentChatListBean> commentChatList;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<CommentChatListBean> getCommentChatList() {
        return commentChatList;
    }

    public void setCommentChatList(List<CommentChatListBean> commentChatList) {
        this.commentChatList = commentChatList;
    }

    /**
     * 评论下的一条回复；authorFlag 为 true 时是店铺（作者）的回复
     */
    public static class CommentChatListBean {
        private String content;
        private int pubUserId;
        private String pubUserName;
        private boolean authorFlag;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPubUserId() {
            return pubUserId;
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

        public boolean isAuthorFlag() {
            return authorFlag;
        }

        public void setAuthorFlag(boolean authorFlag) {
            this.authorFlag = authorFlag;
        }
    }
}
