package com.rennevan.visit.bean;

import java.util.List;

/**
 * 加入群聊的成员姓名
 */
public class MqttUnamesAddModel {
	// 成员姓名列表
	public List<String> unames;
}
