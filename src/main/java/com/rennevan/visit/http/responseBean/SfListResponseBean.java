/*
 * Holds the words recognized from a prescription photo, one string per item.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 识方结果：从药方照片里认出的词
 */
public class SfListResponseBean extends NewBaseResponseBean {

	public List<SfListInternResponseBean> data;

	public static class SfListInternResponseBean {
		// 认出的词
		public String word;
	}
}
