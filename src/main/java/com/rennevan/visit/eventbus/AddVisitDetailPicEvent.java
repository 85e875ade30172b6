package com.rennevan.visit.eventbus;

/**
 * 问卷图片题添加了一张图片的通知
 */
public class AddVisitDetailPicEvent {
	// 题目id
	public int qusid;

	// 图片的服务器路径
	public String realpath;
}
