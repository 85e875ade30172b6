package com.rennevan.visit.http.responseBean;

/**
 * 医院列表
 */
public class HospitalListResponseBean extends NewBaseResponseBean {

	public static class HospitalItemResponseBean {
		// 医院名字
		public String hname;
	}
}
