package com.rennevan.visit.bean;

/**
 * 通知
 */
public class NotificationBean {
	// 发送人头像路径
	public String srealpath;

	// 发送人名字
	public String sname;

	// 通知内容
	public String descs;

	// 时间（毫秒）
	public long ctime;

	// 已读标志：0 未读
	public int readflag;
}
