package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存脉搏
 */
public class Ques3SaveRequestBean extends NewBaseRequestBean {
	// 订单号
	public String oid;

	// 脉搏（次/分）
	public int pulse;
}
