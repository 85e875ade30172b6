package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 意见反馈
 */
public class FeedBackRequestBean extends NewBaseRequestBean {
	// 反馈内容
	public String content;

	// 应用版本
	public String version;
}
