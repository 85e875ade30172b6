/*
 * Holds team join requests, each with a request id, the requesting doctor's avatar, uid and name,
 * and the team's name and key.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 团队申请列表
 */
public class TeamInviteListResponseBean extends NewBaseResponseBean {

	public List<TeamInviteListInternalResponseBean> data;

	public static class TeamInviteListInternalResponseBean {
		// 申请id
		public int id;

		// 申请医生头像路径
		public String arealpath;

		// 申请医生uid
		public String adocuid;

		// 申请医生名字
		public String adocname;

		// 团队名称
		public String tname;

		// 团队key
		public String tkey;
	}
}
