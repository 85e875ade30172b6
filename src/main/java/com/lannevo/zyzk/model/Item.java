package com.lannevo.zyzk.model;

/**
 * 一个入口项：显示名字，点击时按 optype 打开
 */
public class Item {
	// 显示名字
	public String showname;

	// 操作类型：G_DETAIL、G_KIND、G_SEARCH、G_WEB
	public String optype;

	// 详情类型：D_BOOK、D_YIAN、D_FANGJI、D_MED、D_PFMF、D_JINGLUO
	public String dtype;

	// 操作参数（uuid、关键词或网址）
	public String opdetail;

	// 搜索页索引
	public int sindex;
}
