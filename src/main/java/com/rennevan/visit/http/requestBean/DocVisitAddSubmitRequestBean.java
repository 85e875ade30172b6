package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 新建随访
 */
public class DocVisitAddSubmitRequestBean extends NewBaseRequestBean {
	// 随访内容（JSON的Base64）
	public String details;
}
