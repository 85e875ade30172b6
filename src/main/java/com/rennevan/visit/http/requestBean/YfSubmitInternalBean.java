package com.rennevan.visit.http.requestBean;

/**
 * 提交的一味药
 */
public class YfSubmitInternalBean {
	// 药名
	public String yfname;

	// 剂量
	public String yfgram;

	// 单位
	public String yfunit;
}
