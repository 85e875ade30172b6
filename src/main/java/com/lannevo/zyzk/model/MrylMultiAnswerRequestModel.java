package com.lannevo.zyzk.model;

/**
 * 每日一练多选作答（Base64前的JSON）
 */
public class MrylMultiAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid，逗号分隔
	public String moptuuid;

	// 每日一练uuid
	public String mryluuid;
}
