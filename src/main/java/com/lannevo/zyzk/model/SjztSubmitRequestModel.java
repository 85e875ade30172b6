package com.lannevo.zyzk.model;

/**
 * 随机组题（Base64前的JSON）
 */
public class SjztSubmitRequestModel {
	// 考试种类uuid
	public String kuuid;

	// 科目uuid，逗号分隔
	public String kmuuids;

	// 试题类型：all danxuan duoxuan
	public String stlx;

	// 组题模式：lianxi beiti
	public String moshi;

	// 题目数量
	public String ztnumber;
}
