package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * Base64编码的请求内容
 */
public class Base64RequestBean extends NewBaseRequestBean {
	// Base64编码的JSON
	public String detail;
}
