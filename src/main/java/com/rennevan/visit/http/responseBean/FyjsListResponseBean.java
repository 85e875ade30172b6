/*
 * Holds the selectable dose counts as a list of single-int entries beside the inherited status
 * fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 剂数的选项
 */
public class FyjsListResponseBean extends NewBaseResponseBean {

	public List<FyjsListInternalResponseBean> data;

	public static class FyjsListInternalResponseBean {
		// 剂数
		public int jsnumber;
	}
}
