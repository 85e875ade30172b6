/*
 * Holds team members, each with a name, uid, avatar path and a pinyin name string used for
 * grouping by initial.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 团队成员列表
 */
public class TeamMemberListResponseBean extends NewBaseResponseBean {

	public List<TeamMemberListInternalResponseBean> data;

	public static class TeamMemberListInternalResponseBean {
		// 医生名字
		public String docname;

		// 医生的uid
		public String docuid;

		// 名字拼音（首字母分组用）
		public String firstpy;

		// 头像路径
		public String realpath;
	}
}
