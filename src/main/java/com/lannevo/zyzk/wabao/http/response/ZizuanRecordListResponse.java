/*
 * Response listing diamond records. Each record has a name, a time in milliseconds and the diamond
 * count already formatted as text.
 */
package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 紫钻记录列表
 */
public class ZizuanRecordListResponse extends NewBaseResponseBean {

	public List<ZizuanRecordListInternalResponse> data;

	/**
	 * 一条记录
	 */
	public static class ZizuanRecordListInternalResponse {
		// 名字
		public String sqname;

		// 时间（毫秒）
		public long sqtime;

		// 显示的紫钻数
		public String showscore;
	}
}
