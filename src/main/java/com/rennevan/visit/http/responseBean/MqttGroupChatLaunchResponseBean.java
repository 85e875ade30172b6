/*
 * Wraps the session id of a newly started group chat in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 发起群聊结果
 */
public class MqttGroupChatLaunchResponseBean extends NewBaseResponseBean {

	public MqttGroupChatLaunchInternalResponseBean data;

	public static class MqttGroupChatLaunchInternalResponseBean {
		// 群聊会话id
		public String sid;
	}
}
