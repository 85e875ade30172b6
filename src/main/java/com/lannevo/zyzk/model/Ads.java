package com.lannevo.zyzk.model;

/**
 * 广告（轮播图或推荐图）
 */
public class Ads {
	// 图片id
	public String realpath;

	// 操作类型：G_DETAIL 详情，G_KIND 古籍分类，G_SEARCH 搜索，G_WEB 网页
	public String optype;

	// 详情类型：D_BOOK D_YIAN D_FANGJI D_MED D_PFMF D_JINGLUO
	public String dtype;

	// 操作内容（uuid、关键字或网址）
	public String opdetail;

	// 搜索页的标签序号
	public int sindex;
}
