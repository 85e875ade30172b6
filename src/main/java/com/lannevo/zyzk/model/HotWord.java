package com.lannevo.zyzk.model;

/**
 * 热门搜索词 / 历史搜索词
 */
public class HotWord {
	// 搜索词
	public String tjkey;
}
