/*
 * Reports whether registration is allowed, with a reason type and text when it is not.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 挂号检查
 */
public class RegistrationCheckResponseBean extends NewBaseResponseBean {

	public RegistrationCheckInternResponseBean data;

	public static class RegistrationCheckInternResponseBean {
		// 是否可以挂号（1 可以）
		public int ghflag;

		// 不能挂号的原因类型
		public String type;

		// 说明
		public String descs;
	}
}
