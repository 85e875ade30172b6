/*
 * Wraps a case-submission notice made of a title, a text and an int show flag, where 1 means
 * display it.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 提交病例说明
 */
public class RegistrationSubmitIntroResponseBean extends NewBaseResponseBean {

	public RegistrationSubmitIntroInternResponseBean data;

	public static class RegistrationSubmitIntroInternResponseBean {
		// 是否显示（1 显示）
		public int showflag;

		// 说明内容
		public String descs;

		// 标题
		public String title;
	}
}
