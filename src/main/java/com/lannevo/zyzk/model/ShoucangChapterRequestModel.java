package com.lannevo.zyzk.model;

/**
 * 收藏题章节查询（Base64前的JSON）
 */
public class ShoucangChapterRequestModel {
	// 考试种类uuid
	public String kuuid;

	// 科目uuid
	public String kmuuid;
}
