/*
 * Holds hospitals as name and key pairs; the list is declared as ArrayList rather than List.
 */
package com.rennevan.visit.http.responseBean;

import java.util.ArrayList;

/**
 * 医院列表
 */
public class HospitalListResponseBean extends NewBaseResponseBean {

	public ArrayList<HospitalItemResponseBean> data;

	public static class HospitalItemResponseBean {
		// 医院名字
		public String hname;

		// 医院key
		public String hkey;
	}
}
