package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 取消挂号
 */
public class RegistrationCancelRequestBean extends NewBaseRequestBean {
	// 挂号病例id
	public int usercaseid;
}
