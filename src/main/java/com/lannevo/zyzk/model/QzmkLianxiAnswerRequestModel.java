package com.lannevo.zyzk.model;

/**
 * 模考练习单选作答（Base64前的JSON）
 */
public class QzmkLianxiAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid
	public String soptuuid;

	// 模考uuid
	public String qzmkuuid;
}
