/*
 * Holds the symptoms under one body position, each with an id, a name and a local isChecked
 * selection flag.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 某个位置下的症状列表
 */
public class SymptomDetailResponseBean extends NewBaseResponseBean {

	public List<SymptomDetailInternResponseBean> data;

	public static class SymptomDetailInternResponseBean {
		// 症状id
		public int id;

		// 症状名字
		public String sname;

		// 是否选中（本地）
		public boolean isChecked;
	}
}
