/*
 * Response listing symptoms to pick from: each entry has zzname and zzuuid as sent, plus a
 * selected flag marked as local state.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 智慧开方：症状
 */
public class ZhkfZhengzhuangDetailResponseBean extends NewBaseResponseBean {

	public List<ZhkfZhengzhuangDetailInternalResponseBean> data;

	public static class ZhkfZhengzhuangDetailInternalResponseBean {
		// 症状名
		public String zzname;

		// 症状uuid
		public String zzuuid;

		// 是否已选（本地）
		public boolean selected;
	}
}
