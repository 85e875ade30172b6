package com.rennevan.visit.eventbus;

/**
 * 某个会话的消息已读，清掉它的未读数
 */
public class ClearMqttMessageCountEvent {
	// 会话id
	public String sid;
}
