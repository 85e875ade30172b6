package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交挂号病情描述的答案
 */
public class RegistrationAnswerRequestBean extends NewBaseRequestBean {
	// 选择题答案（JSON的Base64）
	public String answer;

	// 单个日期答案（JSON的Base64）
	public String signaltanswer;

	// 起止日期答案（JSON的Base64）
	public String multitanswer;

	// 用户uid
	public String uid;
}
