/*
 * Follow-up member list reply, in which each member carries an avatar path, a display name and a
 * numeric fmid.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随访成员列表
 */
public class VisitMemberListResponseBean extends NewBaseResponseBean {

	public List<VisitMemberListInternalResponseBean> data;

	public static class VisitMemberListInternalResponseBean {
		// 头像路径
		public String realpath;

		// 名字
		public String name;

		// 随访问卷id
		public int fmid;
	}
}
