package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 修改群聊邀请开关
 */
public class GroupChatInviteUpdateRequestBean extends NewBaseRequestBean {
	// 群SID
	public String sid;

	// 邀请标识，0：不可邀请，1：可邀请
	public int iflag;
}
