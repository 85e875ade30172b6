package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 修改用户名
 */
public class ChangeUsernameRequestBean extends NewBaseRequestBean {
	// 新用户名
	public String name;
}
