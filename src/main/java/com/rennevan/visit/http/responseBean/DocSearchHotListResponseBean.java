package com.rennevan.visit.http.responseBean;

/**
 * 热门搜索词
 */
public class DocSearchHotListResponseBean extends NewBaseResponseBean {

	public static class DocSearchHotListInternalResponseBean {
		// 搜索词
		public String skey;
	}
}
