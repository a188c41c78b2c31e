/*
 * Callback for a choice at pos within a list of NewIssueBean.QuestionBean, with a which value.
 */
package com.lorrevel.feiyangbiz.myutils;

import com.lorrevel.feiyangbiz.bean.NewIssueBean;

import java.util.List;

public interface OnChooseClick {
    void onChoose(int pos,List<NewIssueBean.QuestionBean> list,int which);
}
