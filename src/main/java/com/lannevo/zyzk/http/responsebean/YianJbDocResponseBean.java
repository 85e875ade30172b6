package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 医家索引，按首字母分组
 */
public class YianJbDocResponseBean extends NewBaseResponseBean {

	// 各首字母一组
	public List<YianJbDocInternalResponseBean> data;

	/**
	 * 一个首字母下的医家
	 */
	public static class YianJbDocInternalResponseBean {
		// 首字母拼音
		public String fistpy;

		// 医家
		public List<YianJbCategoryInternalResponseBean> doctors;
	}
}
