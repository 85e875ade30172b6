package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 按首字母分组的症状列表
 */
public class LetterListResponseBean extends NewBaseResponseBean {

	// 各首字母一组
	public List<LetterListInternalResponseBean> data;

	/**
	 * 一个首字母下的症状
	 */
	public static class LetterListInternalResponseBean {
		// 首字母拼音
		public String firstpy;

		// 症状
		public List<Details> details;
	}

	/**
	 * 症状
	 */
	public static class Details {
		// 症状uuid
		public String uuid;

		// 症状名字
		public String name;
	}
}
