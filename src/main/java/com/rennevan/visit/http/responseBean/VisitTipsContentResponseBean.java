/*
 * Reply whose data wraps the template explanation text in a single summary string.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 模版说明
 */
public class VisitTipsContentResponseBean extends NewBaseResponseBean {

	public VisitTipsContentInternalResponseBean data;

	public static class VisitTipsContentInternalResponseBean {
		// 说明内容
		public String summary;
	}
}
