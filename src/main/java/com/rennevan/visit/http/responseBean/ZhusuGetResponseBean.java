/*
 * Reply whose data wraps the chief-complaint text in one zhusu string.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 主诉（症状描述）
 */
public class ZhusuGetResponseBean extends NewBaseResponseBean {

	public ZhusuGetInternalResponseBean data;

	public static class ZhusuGetInternalResponseBean {
		// 主诉内容
		public String zhusu;
	}
}
