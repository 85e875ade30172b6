/*
 * Response holding the treasure-hunt tasks in two groups, basic and advanced. Each group is a list
 * of task details with a type, an optional web address and a completed flag.
 */
package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 挖宝任务：基础任务与高级任务
 */
public class WabaoRewuDetailResponse extends NewBaseResponseBean {

	public WabaoRewuDetailInternalResponse data;

	public static class WabaoRewuDetailInternalResponse {
		// 基础任务
		public Renwu jcrw;

		// 高级任务
		public Renwu gjrw;
	}

	/**
	 * 一组任务
	 */
	public static class Renwu {
		public List<Details> details;
	}

	/**
	 * 一个任务
	 */
	public static class Details {
		// 任务名字
		public String name;

		// 任务类型：SHAREINVITE、BDMOBILE、VIPYUECZ、VIPJIDUCZ、VIPNIANCZ、VIPZSCZ
		public String dtype;

		// 网页地址（有则打开网页）
		public String rurl;

		// 是否已完成
		public boolean complete;
	}
}
