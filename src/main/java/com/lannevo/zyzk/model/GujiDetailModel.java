package com.lannevo.zyzk.model;

/**
 * 古籍一节的正文（解密后）
 */
public class GujiDetailModel {
	// 可读标志：1 可读，其他需解锁
	public int cread;

	// 章节编码
	public String catuuid;

	// 正文
	public String content;
}
