/*
 * Holds herb search hits, each with a herb id, Chinese name, pinyin initials and unit, beside the
 * inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 药方搜索
 */
public class NewYfSearchResponseBean extends NewBaseResponseBean {

	public List<NewYfSearchInternalResponseBean> data;

	public static class NewYfSearchInternalResponseBean {
		// 汉字
		public String hanzi;

		// 药材id
		public int id;

		// 拼音首字母
		public String szm;

		// 单位
		public String unit;
	}
}
