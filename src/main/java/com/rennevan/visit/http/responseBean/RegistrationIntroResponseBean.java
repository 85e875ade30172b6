/*
 * Wraps the registration notice text in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 预约挂号声明
 */
public class RegistrationIntroResponseBean extends NewBaseResponseBean {

	public RegistrationIntroInternResponseBean data;

	public static class RegistrationIntroInternResponseBean {
		// 声明内容
		public String descs;
	}
}
