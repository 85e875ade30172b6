package com.rennevan.visit.eventbus;

import com.rennevan.visit.im.MMessage;

import java.util.List;

/**
 * 轮询收到新消息的通知
 */
public class MessageArrivalEvent {
	// 新到的消息
	public List<MMessage> messages;
}
