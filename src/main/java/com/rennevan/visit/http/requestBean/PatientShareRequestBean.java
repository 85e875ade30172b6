package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 共享病人 / 取消共享
 */
public class PatientShareRequestBean extends NewBaseRequestBean {
	// 团队key
	public String tkey;
}
