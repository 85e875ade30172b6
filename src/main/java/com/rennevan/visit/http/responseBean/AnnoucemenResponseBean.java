/*
 * Carries a single announcement with an id, its text and a show-or-hide flag.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 公告
 */
public class AnnoucemenResponseBean extends NewBaseResponseBean {

	public AnnoucemenInternalResponseBean data;

	public static class AnnoucemenInternalResponseBean {
		// 公告id
		public String aid;

		// 公告内容
		public String msg;

		// 是否显示：0 不显示，1 显示
		public int flag;
	}
}
