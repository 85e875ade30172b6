package com.lannevo.zyzk.model;

/**
 * 随机组题多选作答（Base64前的JSON）
 */
public class SjztMultiAnswerRequestModel {
	// 题目uuid
	public String qusuuid;

	// 选中的选项uuid，逗号分隔
	public String moptuuid;

	// 试卷uuid
	public String sjztuuid;
}
