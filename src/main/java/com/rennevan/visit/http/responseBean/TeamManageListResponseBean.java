package com.rennevan.visit.http.responseBean;

/**
 * 团队管理列表
 */
public class TeamManageListResponseBean extends NewBaseResponseBean {

	public static class TeamManageListInternalResponseBean {
		// 团队名字
		public String tlname;

		// 类型名字
		public String tname;
	}
}
