package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 重置密码
 */
public class PwdResetRequestBean extends NewBaseRequestBean {
	// 手机号
	public String mobile;

	// 用公钥加密后的新密码 {"pwd","sn"}（Base64）
	public String pwd;
}
