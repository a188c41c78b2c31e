/*
 * Holds one article comment with its author, content and time, plus a nested list of replies, each
 * tagged with whether the author wrote it. Only getters are exposed, so the object is read-only
 * once filled.
 */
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
    /**
     * Kept as a String, so a comparison with "1" or "2" must use equals, not ==.
     */
    private String state;
    /**
     * Stays null unless it is filled, so a caller iterating the replies needs a null check.
     */
    private List<CommentChatListBean> commentChatList;

    public int getId() {
        return id;
    }

    public int getArticleId() {
        return articleId;
    }

    public int getUserId() {
        return userId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentUserHead() {
        return commentUserHead;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    public List<CommentChatListBean> getCommentChatList() {
        return commentChatList;
    }

    /**
     * 评论下的一条回复；authorFlag 为 true 时是店铺（作者）的回复
     */
    public static class CommentChatListBean {
        private String content;
        private int pubUserId;
        private String pubUserName;
        /**
         * A primitive boolean, so a reply whose flag is never set counts as false, meaning not the
         * author's reply.
         */
        private boolean authorFlag;

        public String getContent() {
            return content;
        }

        public int getPubUserId() {
            return pubUserId;
        }

        public String getPubUserName() {
            return pubUserName;
        }

        public boolean isAuthorFlag() {
            return authorFlag;
        }
    }
}
