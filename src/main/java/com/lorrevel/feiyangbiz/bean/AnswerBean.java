/*
 * Carries a questionnaire submission. It has only setters and no getters, so the app fills it and
 * the field names serve as the keys when it is converted to JSON.
 */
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

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStoreQanswerList(List<MyAnswer> storeQanswerList) {
        this.storeQanswerList = storeQanswerList;
    }

    /**
     * One question paired with its answer, both kept as plain strings; storeQanswerList holds one
     * of these per question.
     */
    public static class MyAnswer {
        private String question;
        private String answer;

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
