package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 智慧开方：症状
 */
public class ZhkfZhengzhuangDetailResponseBean extends NewBaseResponseBean {

	public static class ZhkfZhengzhuangDetailInternalResponseBean {
		// 症状名
		public String zzname;
	}
}
