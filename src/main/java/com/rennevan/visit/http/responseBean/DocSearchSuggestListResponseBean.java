/*
 * Lists search suggestions as a name and a type; these use kname and ktype rather than skey and
 * stype.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 医生搜索联想词
 */
public class DocSearchSuggestListResponseBean extends NewBaseResponseBean {

	public List<DocSearchSuggestListInternalResponseBean> data;

	public static class DocSearchSuggestListInternalResponseBean {
		// 联想词
		public String kname;

		// 联想词类型
		public String ktype;
	}
}
