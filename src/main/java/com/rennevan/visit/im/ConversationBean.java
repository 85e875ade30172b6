package com.rennevan.visit.im;

/**
 * 会话
 */
public class ConversationBean {
	// 会话id（p-、n-、t- 开头）
	public String sid;

	// 对方用户id
	public String uid;

	// 名字
	public String name;

	// 最后一条消息摘要
	public String summary;

	// 最后一条消息时间
	public long time;

	// 未读条数
	public int count;

	// 最后一条消息类型
	public int msgType;

	// 对方用户uuid
	public String uuid;
}
