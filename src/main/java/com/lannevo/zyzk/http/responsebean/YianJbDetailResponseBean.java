package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 医案某一分类下的疾病关键字，按首字母分组
 */
public class YianJbDetailResponseBean extends NewBaseResponseBean {

	// 各首字母一组
	public List<YianJbDetailInternalResponseBean> data;

	/**
	 * 一个首字母下的疾病
	 */
	public static class YianJbDetailInternalResponseBean {
		// 首字母拼音
		public String fpy;

		// 疾病
		public List<YianJbCategoryInternalResponseBean> dis;
	}
}
