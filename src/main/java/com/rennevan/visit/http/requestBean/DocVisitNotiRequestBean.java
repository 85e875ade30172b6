package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提醒未做随访的病人（通知或短信）
 */
public class DocVisitNotiRequestBean extends NewBaseRequestBean {
	// 随访id
	public int fdid;
}
