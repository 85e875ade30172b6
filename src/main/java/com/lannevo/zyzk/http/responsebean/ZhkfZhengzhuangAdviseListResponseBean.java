/*
 * Response for recommended symptoms: data holds one entry per suggestion, each carrying the
 * symptom's display name and its zzuuid.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 智慧开方：推荐的症状
 */
public class ZhkfZhengzhuangAdviseListResponseBean extends NewBaseResponseBean {

	public List<ZhkfZhengzhuangAdviseListInternalResponseBean> data;

	public static class ZhkfZhengzhuangAdviseListInternalResponseBean {
		// 症状名
		public String name;

		// 症状uuid
		public String zzuuid;
	}
}
