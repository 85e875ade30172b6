package com.rennevan.visit.eventbus;

/**
 * 删除本地图片的通知
 */
public class DeleteLocalFileEvent {
	// 本地文件路径
	public String filePath;
}
