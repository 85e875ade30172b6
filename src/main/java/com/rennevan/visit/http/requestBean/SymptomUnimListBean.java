package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 次要病症id列表
 */
public class SymptomUnimListBean {
	// 病症id
	public List<Integer> unimsymptom;
}
