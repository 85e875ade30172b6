/*
 * Response for symptom categories: data is a list of entries, each a category uuid with its
 * display name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 智慧开方：症状分类
 */
public class ZhkfZhengzhuangKindResponseBean extends NewBaseResponseBean {

	public List<ZhkfZhengzhuangKindInternalResponseBean> data;

	public static class ZhkfZhengzhuangKindInternalResponseBean {
		// 分类uuid
		public String uuid;

		// 分类名字
		public String name;
	}
}
