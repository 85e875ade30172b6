/*
 * Reply carrying a follow-up questionnaire's questions as a list of QusBean.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.QusBean;

import java.util.List;

/**
 * 随访问卷的题目（含已填的答案）
 */
public class VisitDetailResponseBean extends NewBaseResponseBean {

	public List<QusBean> data;
}
