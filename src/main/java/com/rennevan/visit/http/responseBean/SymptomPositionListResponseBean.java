/*
 * Holds symptom positions, each an id and a name plus an isChecked flag for local selection state.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 症状位置列表
 */
public class SymptomPositionListResponseBean extends NewBaseResponseBean {

	public List<SymptomPositionListInternResponseBean> data;

	public static class SymptomPositionListInternResponseBean {
		// 位置id
		public int id;

		// 位置名字
		public String kindname;

		// 是否选中（本地）
		public boolean isChecked;
	}
}
