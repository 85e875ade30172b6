/*
 * Returns chat messages directly as the IM package's MMessage objects.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.im.MMessage;

import java.util.List;

/**
 * 聊天消息列表
 */
public class MessageListResponseBean extends NewBaseResponseBean {

	public List<MMessage> data;
}
