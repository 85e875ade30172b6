package com.lannevo.zyzk.model;

/**
 * 推荐的古籍
 */
public class Books {
	// 古籍uuid
	public String uuid;

	// 书名
	public String name;

	// 简评
	public String comment;

	// 简介
	public String summary;

	// 封面图片id
	public String realpath;

	// 是否免费
	public boolean free;

	// 是否新书
	public boolean newflag;

	// 在读人数
	public int tnumber;
}
