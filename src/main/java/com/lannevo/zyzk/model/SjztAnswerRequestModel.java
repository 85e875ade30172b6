package com.lannevo.zyzk.model;

/**
 * 随机组题单选作答（Base64前的JSON）
 */
public class SjztAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid
	public String soptuuid;

	// 试卷uuid
	public String sjztuuid;
}
