package com.rennevan.visit.http.responseBean;

/**
 * 挂号疾病选择列表
 */
public class RegistrationDiseaseSelectResponseBean extends NewBaseResponseBean {

	public static class RegistrationDiseaseSelectInternResponseBean {
		// 疾病名字
		public String disname;

		// 是否选中（本地）
		public boolean isChecked;
	}
}
