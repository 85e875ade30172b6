package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 发起群聊或邀请成员加入
 */
public class MqttGroupChatLaunchRequestBean extends NewBaseRequestBean {
	// 群SID
	public String sid;

	// MqttUidsAddModel 编码后的 JSON
	public String uids;

	// MqttUnamesAddModel 编码后的 JSON
	public String unames;
}
