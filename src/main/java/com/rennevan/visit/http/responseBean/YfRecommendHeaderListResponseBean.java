/*
 * Efficacy categories for recommended prescriptions. data is a concrete ArrayList of Serializable
 * items, and each item holds a name, a gxkey and a description.
 */
package com.rennevan.visit.http.responseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐药方的功效分类
 */
public class YfRecommendHeaderListResponseBean extends NewBaseResponseBean {

	public ArrayList<YfRecommendHeaderListInternalResponseBean> data;

	public static class YfRecommendHeaderListInternalResponseBean implements Serializable {
		// 功效名
		public String gxname;

		// 功效分类的键
		public String gxkey;

		// 功效说明
		public String descs;
	}
}
