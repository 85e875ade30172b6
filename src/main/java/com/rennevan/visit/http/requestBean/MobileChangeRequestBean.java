package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 绑定或更换手机号
 */
public class MobileChangeRequestBean extends NewBaseRequestBean {
	// 新手机号
	public String mobile;
}
