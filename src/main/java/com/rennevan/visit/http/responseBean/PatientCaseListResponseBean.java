/*
 * Holds a patient's cases as id and visit-date pairs; the date arrives as a string, not a
 * timestamp.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人的病例列表
 */
public class PatientCaseListResponseBean extends NewBaseResponseBean {

	public List<PatientCaseListInternalResponseBean> data;

	public static class PatientCaseListInternalResponseBean {
		// 病例id
		public int id;

		// 就诊日期
		public String addtime;
	}
}
