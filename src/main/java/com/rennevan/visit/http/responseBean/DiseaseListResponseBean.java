/*
 * Lists diseases by name and key, with an isChecked flag that exists only on the client for
 * selection.
 */
package com.rennevan.visit.http.responseBean;

import java.util.ArrayList;

/**
 * 疾病列表
 */
public class DiseaseListResponseBean extends NewBaseResponseBean {

	public ArrayList<DiseaseItemResponseBean> data;

	public static class DiseaseItemResponseBean {
		// 疾病名字
		public String disname;

		// 疾病key
		public String diskey;

		// 是否选中（本地）
		public boolean isChecked;
	}
}
