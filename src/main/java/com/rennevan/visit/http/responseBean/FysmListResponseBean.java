/*
 * Holds the medication-instruction options, each a Chinese label with its pinyin initials, beside
 * the inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 服药说明的选项
 */
public class FysmListResponseBean extends NewBaseResponseBean {

	public List<FysmListInternalResponseBean> data;

	public static class FysmListInternalResponseBean {
		// 服药说明
		public String hanzi;

		// 拼音首字母
		public String szm;
	}
}
