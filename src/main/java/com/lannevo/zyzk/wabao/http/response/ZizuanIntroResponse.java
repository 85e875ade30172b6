/*
 * Response carrying a single explanatory entry, a name and a description, for diamonds and
 * vitality.
 */
package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 紫钻、元气说明
 */
public class ZizuanIntroResponse extends NewBaseResponseBean {

	public ZizuanIntroInternalResponse data;

	public static class ZizuanIntroInternalResponse {
		// 名字
		public String name;

		// 说明
		public String summary;
	}
}
