package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 微信登录
 */
public class WxLoginRequestBean extends NewBaseRequestBean {
	// 微信 openid
	public String openid;

	// 用公钥加密后的 {"pwd","sn"}（Base64）
	public String pwd;

	// 应用版本
	public String version;

	// 机型信息
	public String model;
}
