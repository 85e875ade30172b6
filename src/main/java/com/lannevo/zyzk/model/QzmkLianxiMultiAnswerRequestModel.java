package com.lannevo.zyzk.model;

/**
 * 模考练习多选作答（Base64前的JSON）
 */
public class QzmkLianxiMultiAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid，逗号分隔
	public String moptuuid;

	// 模考uuid
	public String qzmkuuid;
}
