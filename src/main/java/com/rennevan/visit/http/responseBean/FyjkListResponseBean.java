/*
 * Holds the medication-taboo options, each a Chinese label paired with its pinyin initials,
 * alongside the inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 服药禁忌的选项
 */
public class FyjkListResponseBean extends NewBaseResponseBean {

	public List<FyjkListInternalResponseBean> data;

	public static class FyjkListInternalResponseBean {
		// 服药禁忌
		public String hanzi;

		// 拼音首字母
		public String szm;
	}
}
