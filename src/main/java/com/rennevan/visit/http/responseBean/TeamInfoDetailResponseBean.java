/*
 * Wraps one team's details: its group chat id, description, name, team number, avatar path and
 * whether members may be invited.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 团队详情
 */
public class TeamInfoDetailResponseBean extends NewBaseResponseBean {

	public TeamInfoDetailInternalResponseBean data;

	public static class TeamInfoDetailInternalResponseBean {
		// 团队群聊的id
		public String sid;

		// 团队介绍
		public String tdes;

		// 团队名字
		public String tname;

		// 团队号
		public String tkey;

		// 团队头像路径
		public String realpath;

		// 能否邀请成员加入
		public boolean iflag;
	}
}
