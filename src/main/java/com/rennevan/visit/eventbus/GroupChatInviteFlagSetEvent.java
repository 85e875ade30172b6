package com.rennevan.visit.eventbus;

/**
 * 群聊邀请开关已修改的通知
 */
public class GroupChatInviteFlagSetEvent {
	// 邀请标识，0：不可邀请，1：可邀请
	public int inviteFlag;
}
