/*
 * Holds the medication-time options, each a Chinese label with its pinyin initials, beside the
 * inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 服药时间的选项
 */
public class FysjListResponseBean extends NewBaseResponseBean {

	public List<FysjListInternalResponseBean> data;

	public static class FysjListInternalResponseBean {
		// 服药时间
		public String hanzi;

		// 拼音首字母
		public String szm;
	}
}
