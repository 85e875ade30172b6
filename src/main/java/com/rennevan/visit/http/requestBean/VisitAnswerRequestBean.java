package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交随访问卷的答案（各项都是 JSON 再 Base64）
 */
public class VisitAnswerRequestBean extends NewBaseRequestBean {
	// 随访id
	public int fmid;

	// 选择题答案
	public String answer;

	// 时间单选答案
	public String signaltanswer;

	// 时间范围答案
	public String multitanswer;

	// 填空题答案
	public String tkanswer;
}
