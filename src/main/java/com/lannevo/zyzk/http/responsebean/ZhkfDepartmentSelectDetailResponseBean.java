package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Diseases;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 智慧开方：某一科室下的疾病，按首字母分组
 */
public class ZhkfDepartmentSelectDetailResponseBean extends NewBaseResponseBean {

	// 各首字母一组
	public List<ZhkfDepartmentSelectDetailInternalResponseBean> data;

	/**
	 * 一个首字母下的疾病
	 */
	public static class ZhkfDepartmentSelectDetailInternalResponseBean {
		// 首字母拼音
		public String firstpy;

		// 疾病
		public List<Diseases> diseases;
	}
}
