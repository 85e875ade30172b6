/*
 * Lists hot search terms, each pairing a term with its type, the same two fields
 * SearchResultRequestBean sends.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 热门搜索词
 */
public class DocSearchHotListResponseBean extends NewBaseResponseBean {

	public List<DocSearchHotListInternalResponseBean> data;

	public static class DocSearchHotListInternalResponseBean {
		// 搜索词
		public String skey;

		// 搜索类型
		public String stype;
	}
}
