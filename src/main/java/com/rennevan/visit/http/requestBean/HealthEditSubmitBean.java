package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 提交的生活习惯列表
 */
public class HealthEditSubmitBean {
	// 选中的生活习惯
	public List<HabitEditSubmitBean> lhabits;
}
