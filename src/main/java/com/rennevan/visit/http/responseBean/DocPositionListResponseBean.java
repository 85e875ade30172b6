/*
 * Lists the professional titles a doctor can hold, each only a display name.
 */
package com.rennevan.visit.http.responseBean;

import java.util.ArrayList;

/**
 * 职称列表
 */
public class DocPositionListResponseBean extends NewBaseResponseBean {

	public ArrayList<DocPositionListInternResponseBean> data;

	public static class DocPositionListInternResponseBean {
		// 职称名字
		public String posname;
	}
}
