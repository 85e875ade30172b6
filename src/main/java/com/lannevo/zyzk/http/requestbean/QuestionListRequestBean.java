package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交作答（Base64编码的请求内容）
 */
public class QuestionListRequestBean extends NewBaseRequestBean {
	// Base64编码的JSON
	public String detail;
}
