/*
 * Lists departments by display name and key; data is an ArrayList rather than a List.
 */
package com.rennevan.visit.http.responseBean;

import java.util.ArrayList;

/**
 * 科室列表
 */
public class DepartmentListResponseBean extends NewBaseResponseBean {

	public ArrayList<DepartmentItemResponseBean> data;

	public static class DepartmentItemResponseBean {
		// 科室名字
		public String dname;

		// 科室key
		public String dkey;
	}
}
