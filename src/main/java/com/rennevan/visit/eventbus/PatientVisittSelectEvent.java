package com.rennevan.visit.eventbus;

import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;

import java.util.List;

/**
 * 选好病人的通知
 */
public class PatientVisittSelectEvent {
	// 选中的病人
	public List<PatientListInternalResponseBean> selectList;

	// 打开选择界面的类名
	public String from;
}
