package com.rennevan.visit.im;

import java.io.Serializable;

/**
 * 一条聊天消息
 */
public class MMessage implements Serializable {
	// 消息id（递增）
	public int id;

	// 消息类型
	public int msgtype;

	// 状态（2：已读）
	public int status;
}
