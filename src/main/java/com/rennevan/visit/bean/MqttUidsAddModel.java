package com.rennevan.visit.bean;

import java.util.List;

/**
 * 加入群聊的成员uid
 */
public class MqttUidsAddModel {
	// 成员uid列表
	public List<String> uids;
}
