/*
 * Read-only question text and answer text, both through getters only.
 */
package com.lorrevel.feiyangbiz.bean;

/**
 * 已提交的问卷：一题及其回答（storeMarketing/getStoreQuestioninfo）
 */
public class NewIssue2Bean {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
