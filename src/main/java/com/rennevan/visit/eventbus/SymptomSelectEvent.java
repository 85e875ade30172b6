package com.rennevan.visit.eventbus;

import com.rennevan.visit.http.responseBean.SymptomDetailResponseBean.SymptomDetailInternResponseBean;

import java.util.List;

/**
 * 选好症状的通知
 */
public class SymptomSelectEvent {
	// 打开时传入的标志
	public int flag;

	// 选中的症状
	public List<SymptomDetailInternResponseBean> list;
}
