/*
 * Lists one patient's records at a doctor, each reduced to a record id and visit date.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人在某医生处的病历列表
 */
public class BlListResponseBean extends NewBaseResponseBean {

	public List<BlListInternalResponseBean> data;

	public static class BlListInternalResponseBean {
		// 病历id
		public int mdetailid;

		// 就诊日期
		public String addtime;
	}
}
