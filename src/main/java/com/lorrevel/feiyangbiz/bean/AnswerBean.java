package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 问卷提交内容（storeMarketing/saveQuestionAndAnswer 的 JSON）
 */
public class AnswerBean {
    private String storeId;
    private String userId;
    private String token;
    private List<MyAnswer> storeQanswerList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<MyAnswer> getStoreQanswerList() {
        return storeQanswerList;
    }

    public void setStoreQanswerList(List<MyAnswer> storeQanswerList) {
        this.storeQanswerList = storeQanswerList;
    }

    public static class MyAnswer {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
