package com.lannevo.zyzk.model;

/**
 * 一本古籍（书架格子）
 */
public class GujiItem {
	// 古籍uuid
	public String buuid;

	// 书名
	public String bname;

	// 免费标志
	public boolean free;

	// 封面图片id
	public String realpath;
}
