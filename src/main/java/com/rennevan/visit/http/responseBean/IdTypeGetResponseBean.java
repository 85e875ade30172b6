package com.rennevan.visit.http.responseBean;

/**
 * 证件类型列表
 */
public class IdTypeGetResponseBean extends NewBaseResponseBean {

	public static class IdTypeGetInternResponseBean {
		// 证件名称
		public String cername;
	}
}
