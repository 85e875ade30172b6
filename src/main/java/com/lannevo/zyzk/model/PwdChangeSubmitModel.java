package com.lannevo.zyzk.model;

/**
 * 修改密码的内容
 */
public class PwdChangeSubmitModel {
	// 旧密码
	public String opwd;

	// 新密码
	public String npwd;
}
