package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 注册
 */
public class RegistRequestBean extends NewBaseRequestBean {
	// 手机号
	public String mobile;

	// 用公钥加密后的 {"pwd","sn"}（Base64）
	public String pwd;

	// 应用版本
	public String version;

	// 机型信息
	public String model;

	// 用户名
	public String name;
}
