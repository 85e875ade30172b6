/*
 * Returns the group's members after joining, reusing the shared member bean for each entry.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 加入群聊后的成员列表
 */
public class GroupChatAddMemberResponseBean extends NewBaseResponseBean {

	public List<GroupchatMemberDetailBean> data;
}
