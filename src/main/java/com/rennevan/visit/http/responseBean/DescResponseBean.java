/*
 * Carries a single block of explanatory text in data.descs.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 说明内容
 */
public class DescResponseBean extends NewBaseResponseBean {

	public DescInternResponseBean data;

	public static class DescInternResponseBean {
		// 说明文字
		public String descs;
	}
}
