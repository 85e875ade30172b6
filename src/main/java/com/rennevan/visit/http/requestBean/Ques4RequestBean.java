package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交问诊单问题的回答
 */
public class Ques4RequestBean extends NewBaseRequestBean {
	// 回答（JSON，Base64编码）
	public String answer;

	// 订单号
	public String oid;
}
