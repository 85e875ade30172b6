/*
 * Wraps the past-paper subject of an exam kind as a subject uuid and name.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 考试种类下的真题科目（没有真题时 data 为空）
 */
public class ZhentiKemuResponseBean extends NewBaseResponseBean {

	/**
	 * Check for null before reading kmuuid or kmname.
	 */
	public ZhentiKemuInternalResponseBean data;

	public static class ZhentiKemuInternalResponseBean {
		// 科目uuid
		public String kmuuid;

		// 科目名字
		public String kmname;
	}
}
