package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 按首字母分组的疾病列表
 */
public class DiseaseLetterListResponseBean extends NewBaseResponseBean {

	// 各首字母一组
	public List<DiseaseLetterListInternalResponseBean> data;

	/**
	 * 一个首字母下的疾病
	 */
	public static class DiseaseLetterListInternalResponseBean {
		// 首字母拼音
		public String fpy;

		// 疾病
		public List<Dis> dis;
	}

	/**
	 * 疾病
	 */
	public static class Dis {
		// 疾病uuid
		public String uuid;

		// 疾病名字
		public String name;
	}
}
