/*
 * Holds ID document types, each a display name and a type code, in an ArrayList beside the status
 * fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.ArrayList;

/**
 * 证件类型列表
 */
public class IdTypeGetResponseBean extends NewBaseResponseBean {

	public ArrayList<IdTypeGetInternResponseBean> data;

	public static class IdTypeGetInternResponseBean {
		// 证件名称
		public String cername;

		// 证件类型
		public String certype;
	}
}
