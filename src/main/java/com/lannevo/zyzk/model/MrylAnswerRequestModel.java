package com.lannevo.zyzk.model;

/**
 * 每日一练单选作答（Base64前的JSON）
 */
public class MrylAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid
	public String soptuuid;

	// 每日一练uuid
	public String mryluuid;
}
