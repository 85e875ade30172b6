/*
 * Lists question bank subjects; each entry carries the subject name and uuid, its own uuid and the
 * bank kind uuid.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 题库科目列表
 */
public class KemuListResponseBean extends NewBaseResponseBean {

	public List<KemuListInternalResponseBean> data;

	public static class KemuListInternalResponseBean {
		// 科目名
		public String kmname;

		// 科目uuid
		public String kmuuid;

		// 条目uuid
		public String uuid;

		// 题库种类uuid
		public String kuuid;
	}
}
