package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 登录（密码或验证码）
 */
public class LoginRequestBean extends NewBaseRequestBean {
	// 手机号
	public String mobile;

	// 用公钥加密后的 {"pwd","sn"}（Base64）
	public String pwd;

	// 应用版本
	public String version;

	// 机型信息：型号,android,系统版本,android
	public String model;
}
