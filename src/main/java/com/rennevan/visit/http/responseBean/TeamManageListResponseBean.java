/*
 * Holds managed teams, each with a team name, a type name and a team number, beside the inherited
 * status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 团队管理列表
 */
public class TeamManageListResponseBean extends NewBaseResponseBean {

	public List<TeamManageListInternalResponseBean> data;

	public static class TeamManageListInternalResponseBean {
		// 团队名字
		public String tlname;

		// 类型名字
		public String tname;

		// 团队号
		public String tkey;
	}
}
