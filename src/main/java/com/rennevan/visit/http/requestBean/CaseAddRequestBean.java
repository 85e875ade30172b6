package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 添加病例
 */
public class CaseAddRequestBean extends NewBaseRequestBean {
	// 医生id
	public String bdocuid;

	// 病人id
	public String patuid;

	// 就诊日期
	public String addtime;
}
