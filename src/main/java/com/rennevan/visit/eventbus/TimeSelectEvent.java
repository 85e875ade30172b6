package com.rennevan.visit.eventbus;

/**
 * 时间设置好了的通知
 */
public class TimeSelectEvent {
	// 显示用的文字
	public String content;

	// 开始时间
	public String stime;

	// 结束时间
	public String etime;
}
