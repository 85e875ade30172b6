package com.rennevan.visit.eventbus;

/**
 * 编辑界面改好了内容的通知
 */
public class ChangeEditContentEvent {
	// 编辑界面的标题（说明改的是哪一项）
	public String title;

	// 新内容
	public String content;
}
