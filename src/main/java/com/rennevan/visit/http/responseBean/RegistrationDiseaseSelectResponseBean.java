/*
 * Holds selectable diseases for registration as an ArrayList; each item also carries an isChecked
 * flag for local selection state.
 */
package com.rennevan.visit.http.responseBean;

import java.util.ArrayList;

/**
 * 挂号疾病选择列表
 */
public class RegistrationDiseaseSelectResponseBean extends NewBaseResponseBean {

	public ArrayList<RegistrationDiseaseSelectInternResponseBean> data;

	public static class RegistrationDiseaseSelectInternResponseBean {
		// 疾病名字
		public String disname;

		// 疾病key
		public String diskey;

		// 是否选中（本地）
		public boolean isChecked;
	}
}
