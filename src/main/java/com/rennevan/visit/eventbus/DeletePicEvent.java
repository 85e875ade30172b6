package com.rennevan.visit.eventbus;

/**
 * 删除图片的通知
 */
public class DeletePicEvent {
	// 图片地址（打开大图时传入的 picUrl）
	public String realPath;
}
