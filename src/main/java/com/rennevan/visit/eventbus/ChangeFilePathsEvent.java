package com.rennevan.visit.eventbus;

import java.util.List;

/**
 * 随笔图片编辑完成的通知
 */
public class ChangeFilePathsEvent {
	// 编辑后的本地图片路径
	public List<String> list;
}
