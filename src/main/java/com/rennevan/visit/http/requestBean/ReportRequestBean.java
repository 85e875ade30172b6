package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 举报
 */
public class ReportRequestBean extends NewBaseRequestBean {
	// 举报内容（ReportBean 的 JSON，Base64 编码）
	public String report;

	// 用户id
	public String uid;
}
