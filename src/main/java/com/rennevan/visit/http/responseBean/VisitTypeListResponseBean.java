/*
 * List of follow-up templates, in which each entry has a long id, the name of its type and a
 * title.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随访模版类型列表
 */
public class VisitTypeListResponseBean extends NewBaseResponseBean {

	public List<VisitTypeListInternalResponseBean> data;

	public static class VisitTypeListInternalResponseBean {
		// 模版id
		public long id;

		// 类型名字
		public String typename;

		// 模版标题
		public String title;
	}
}
