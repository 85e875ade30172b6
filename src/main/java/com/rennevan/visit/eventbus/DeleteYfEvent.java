package com.rennevan.visit.eventbus;

import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;

/**
 * 删除已选药的通知
 */
public class DeleteYfEvent {
	// 删除的药
	public YfSubmitInternalBean data;
}
