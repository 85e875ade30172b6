package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 群聊详情
 */
public class GroupchatDetailInternalResponseBean {
	// 邀请标识，0：可直接加入，其他：需群主确认
	public int inviteflag;

	// 群成员数
	public int lcount;

	// 群主姓名
	public String mname;

	// 群名称
	public String name;

	// 群SID
	public String sid;

	// 群成员
	public List<GroupchatMemberDetailBean> members;
}
