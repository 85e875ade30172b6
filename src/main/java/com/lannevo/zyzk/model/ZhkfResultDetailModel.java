package com.lannevo.zyzk.model;

/**
 * 智慧开方结果的一段
 */
public class ZhkfResultDetailModel {
	// 段名
	public String name;

	// 内容
	public String content;
}
