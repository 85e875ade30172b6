/*
 * Holds report reasons as id and text pairs beside the inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 举报理由列表
 */
public class ReportResponseBean extends NewBaseResponseBean {

	public List<ReportItemBean> data;

	public static class ReportItemBean {
		// 理由id
		public int id;

		// 理由内容
		public String descs;
	}
}
