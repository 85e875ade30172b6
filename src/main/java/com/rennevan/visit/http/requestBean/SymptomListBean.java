package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 当前病症id列表
 */
public class SymptomListBean {
	// 病症id
	public List<Integer> symptom;
}
