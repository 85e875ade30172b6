/*
 * Wraps the real-name information notice: a title, a text and an int show flag, the same shape as
 * the case-submission notice.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 实名信息说明
 */
public class RegistrationUserCheckIntroResponseBean extends NewBaseResponseBean {

	public RegistrationUserCheckIntroInternResponseBean data;

	public static class RegistrationUserCheckIntroInternResponseBean {
		// 是否显示（1 显示）
		public int showflag;

		// 说明内容
		public String descs;

		// 标题
		public String title;
	}
}
