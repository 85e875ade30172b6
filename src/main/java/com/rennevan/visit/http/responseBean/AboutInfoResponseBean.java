/*
 * Carries the about-page reply, a single object whose url field addresses one page.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 关于我们的页面（隐私政策、版权信息、功能介绍）
 */
public class AboutInfoResponseBean extends NewBaseResponseBean {

	public AboutInfoInternalResponseBean data;

	public static class AboutInfoInternalResponseBean {
		// 页面地址（相对服务器地址）
		public String url;
	}
}
