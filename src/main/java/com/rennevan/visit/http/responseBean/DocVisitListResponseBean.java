/*
 * Lists a doctor's follow-ups by id and template title; start and end times are longs, not
 * formatted strings.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 医生发出的随访列表
 */
public class DocVisitListResponseBean extends NewBaseResponseBean {

	public List<DocVisitListInternalResponseBean> data;

	public static class DocVisitListInternalResponseBean {
		// 随访id
		public int fdid;

		// 随访模版标题
		public String title;

		// 开始时间
		public long stime;

		// 结束时间
		public long etime;
	}
}
