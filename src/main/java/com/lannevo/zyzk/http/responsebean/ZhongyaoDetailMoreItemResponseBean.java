/*
 * Response for the entries under one herb-information category; each entry is a heading name with
 * its text content.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 中药某一分类下的信息
 */
public class ZhongyaoDetailMoreItemResponseBean extends NewBaseResponseBean {

	public List<ZhongyaoDetailMoreItemInternalResponseBean> data;

	public static class ZhongyaoDetailMoreItemInternalResponseBean {
		// 名目
		public String name;

		// 内容
		public String content;
	}
}
