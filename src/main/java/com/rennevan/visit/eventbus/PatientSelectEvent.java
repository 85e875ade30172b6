package com.rennevan.visit.eventbus;

import java.util.List;

/**
 * 筛选病人时选好病症的通知
 */
public class PatientSelectEvent {
	// 选中的病症名
	public List<String> list;
}
