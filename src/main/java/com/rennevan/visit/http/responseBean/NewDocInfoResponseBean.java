package com.rennevan.visit.http.responseBean;

/**
 * 医生信息
 */
public class NewDocInfoResponseBean extends NewBaseResponseBean {

	/**
	 * 医生擅长的病症
	 */
	public static class NewDocInfoInternalResponseBean1 {
		// 病症名
		public String disname;
	}
}
