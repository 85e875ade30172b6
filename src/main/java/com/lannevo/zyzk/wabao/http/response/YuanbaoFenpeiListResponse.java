/*
 * Response listing the ingots the user can collect. Each has a uuid that identifies it when
 * collecting and a diamond amount.
 */
package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 元宝分配列表（可收取的元宝）
 */
public class YuanbaoFenpeiListResponse extends NewBaseResponseBean {

	public List<YuanbaoFenpeiListInternalResponse> data;

	/**
	 * 一个元宝
	 */
	public static class YuanbaoFenpeiListInternalResponse {
		// 元宝uuid
		public String uuid;

		// 紫钻数
		public double ybscore;
	}
}
