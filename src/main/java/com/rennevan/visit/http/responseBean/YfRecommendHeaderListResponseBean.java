package com.rennevan.visit.http.responseBean;

/**
 * 推荐药方的功效分类
 */
public class YfRecommendHeaderListResponseBean extends NewBaseResponseBean {

	public static class YfRecommendHeaderListInternalResponseBean {
		// 功效名
		public String gxname;
	}
}
