/*
 * Lists the doctors holding a patient's records, each by uid and display name only.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人的病例列表（按医生）
 */
public class BlListResponseBean1 extends NewBaseResponseBean {

	public List<BlListInternalResponseBean1> data;

	public static class BlListInternalResponseBean1 {
		// 医生id
		public String docuid;

		// 医生名字
		public String docname;
	}
}
