package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Diseases;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 智慧开方：按疾病分类选病种
 */
public class ZhkfDiseaseSelectListResponseBean extends NewBaseResponseBean {

	// 各疾病分类一组
	public List<ZhkfDiseaseSelectListInternalResponseBean> data;

	/**
	 * 一个疾病分类下的疾病
	 */
	public static class ZhkfDiseaseSelectListInternalResponseBean {
		// 疾病分类
		public Diskind diskind;

		// 疾病
		public List<Diseases> diseases;
	}

	/**
	 * 疾病分类
	 */
	public static class Diskind {
		// 分类名字
		public String name;
	}
}
