package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 注册（填写个人信息后提交）
 */
public class PatientRegisterRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 加密后的密码（Base64）
	public String pwd;

	// 版本号
	public String version;

	// 机型信息
	public String model;

	// 个人信息（Base64 的 JSON）
	public String attribute;
}
