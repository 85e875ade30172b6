package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 清空作答（Base64编码的请求内容）
 */
public class QingkongRequestBean extends NewBaseRequestBean {
	// Base64编码的JSON
	public String detail;
}
