/*
 * Wraps the prompt text returned by the registration slot check in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 挂号号源检查
 */
public class RegistrationNumCheckResponseBean extends NewBaseResponseBean {

	public RegistrationNumCheckInternResponseBean data;

	public static class RegistrationNumCheckInternResponseBean {
		// 提示内容（为空则无需提示）
		public String descs;
	}
}
