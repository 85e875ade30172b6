package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存主诉（症状描述）
 */
public class Ques2SaveRequestBean extends NewBaseRequestBean {
	// 订单号
	public String oid;

	// 主诉内容
	public String zhusu;
}
