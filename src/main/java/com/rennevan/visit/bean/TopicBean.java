package com.rennevan.visit.bean;

/**
 * 话题（分享用到的部分）
 */
public class TopicBean {
	// 分享图片路径
	public String sharedrealpath;

	// 分享标题
	public String sharedtitle;

	// 分享类型
	public String sharetype;

	// 分享链接
	public String shareurl;

	// 话题内容
	public String tdescs;
}
