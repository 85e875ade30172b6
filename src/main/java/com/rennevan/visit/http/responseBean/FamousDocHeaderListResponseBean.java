/*
 * Holds the list of condition headers, each an icon path plus a condition name, alongside the
 * inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 名医页头部（按病症分类）列表
 */
public class FamousDocHeaderListResponseBean extends NewBaseResponseBean {

	public List<FamousDocHeaderInternalListResponseBean> data;

	public static class FamousDocHeaderInternalListResponseBean {
		// 图标路径
		public String realpath;

		// 病症名
		public String disname;
	}
}
