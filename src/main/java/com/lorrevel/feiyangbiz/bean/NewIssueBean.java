/*
 * One questionnaire question with its text, answer, type and options. Each option is a nested
 * QuestionBean that carries its own text plus selection markers. Every other field has both a
 * getter and a setter, but id can only be written.
 */
package com.lorrevel.feiyangbiz.bean;

import java.util.List;

/**
 * 问卷的一题（storeMarketing/getQuestion）：qType 2 为选择题，answerList 为其选项；answer 为所填回答
 */
public class NewIssueBean {
    /**
     * Write-only here: setId exists but no getter does, so reading the id back needs reflection.
     */
    private int id;
    private String question;
    /**
     * Holds the answer filled in for this question; setAnswer overwrites any earlier value.
     */
    private String answer;
    private int qType;
    /**
     * Null until set; the setter keeps the given list reference, so later edits to that list
     * change this question's options.
     */
    private List<QuestionBean> answerList;

    public void setId(int id) {
        this.id = id;
    }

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

    public int getQType() {
        return qType;
    }

    public void setQType(int qType) {
        this.qType = qType;
    }

    public List<QuestionBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<QuestionBean> answerList) {
        this.answerList = answerList;
    }

    /**
     * 选择题的一个选项：selectedPos 为本题选中的序号（-1 未选），isSelect 1 为选中
     */
    public static class QuestionBean {
        private String data;
        private int selectedPos;
        private int isSelect;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getSelectedPos() {
            return selectedPos;
        }

        public void setSelectedPos(int selectedPos) {
            this.selectedPos = selectedPos;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
