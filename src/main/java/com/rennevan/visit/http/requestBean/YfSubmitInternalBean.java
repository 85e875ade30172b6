package com.rennevan.visit.http.requestBean;

/**
 * 提交的一味药
 */
public class YfSubmitInternalBean {
	// 药名
	public String yfname;

	// 剂量
	public int yfgram;

	// 单位
	public String yfunit;

	// 药材id
	public int yfid;

	// 药材拼音首字母
	public String yfkey;
}
