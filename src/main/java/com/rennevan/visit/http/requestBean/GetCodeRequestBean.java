package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 获取短信验证码
 */
public class GetCodeRequestBean extends NewBaseRequestBean {
	// 用公钥加密后的请求内容（Base64）
	public String detail;
}
