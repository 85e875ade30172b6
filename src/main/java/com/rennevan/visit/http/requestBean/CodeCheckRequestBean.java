package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 校验短信验证码
 */
public class CodeCheckRequestBean extends NewBaseRequestBean {
	// 手机号
	public String uid;

	// 验证码
	public String val;
}
