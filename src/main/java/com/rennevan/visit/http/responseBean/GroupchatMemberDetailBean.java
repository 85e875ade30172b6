package com.rennevan.visit.http.responseBean;

/**
 * 群聊成员
 */
public class GroupchatMemberDetailBean {
	// 成员uid
	public String uid;

	// 成员姓名
	public String uname;
}
