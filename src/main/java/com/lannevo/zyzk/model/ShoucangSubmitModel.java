package com.lannevo.zyzk.model;

/**
 * 收藏提交的内容
 */
public class ShoucangSubmitModel {
	// 类型，如 FANGJI、YIAN、MED
	public String rtype;

	// 被收藏内容的uuid
	public String ruuid;
}
