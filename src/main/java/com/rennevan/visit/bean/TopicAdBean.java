package com.rennevan.visit.bean;

/**
 * 首页轮播广告
 */
public class TopicAdBean {
	// 图片id
	public String realpath;

	// 操作类型：G_DETAIL、G_KIND、G_SEARCH、G_WEB
	public String optype;

	// 详情类型：D_BOOK、D_YIAN、D_FANGJI 等
	public String dtype;

	// 操作参数（uuid、关键词或网址）
	public String opdetail;

	// 搜索页索引
	public int sindex;
}
