package com.lannevo.zyzk.model;

/**
 * 收藏题科目列表的查询条件（转成 JSON 再 Base64 发给服务器）
 */
public class ShoucangKemuRequestModel {
	// 题库种类uuid
	public String kuuid;
}
