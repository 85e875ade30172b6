package com.lannevo.zyzk.model;

/**
 * 古籍分类入口（文字或图片）
 */
public class Avlables {
	// 分类uuid
	public String opuuid;

	// 分类名称
	public String opname;

	// 图片id
	public String realpath;
}
