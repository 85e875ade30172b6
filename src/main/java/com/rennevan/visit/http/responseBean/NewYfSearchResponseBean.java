package com.rennevan.visit.http.responseBean;

/**
 * 药方搜索
 */
public class NewYfSearchResponseBean extends NewBaseResponseBean {

	public static class NewYfSearchInternalResponseBean {
		// 汉字
		public String hanzi;
	}
}
