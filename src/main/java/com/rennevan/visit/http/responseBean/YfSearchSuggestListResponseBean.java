/*
 * Search-suggestion reply for prescriptions: a list of entries, each carrying one suggested term
 * in sname.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 药方搜索的联想词
 */
public class YfSearchSuggestListResponseBean extends NewBaseResponseBean {

	public List<YfSearchSuggestListInternalResponseBean> data;

	public static class YfSearchSuggestListInternalResponseBean {
		// 联想词
		public String sname;
	}
}
