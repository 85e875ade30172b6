package com.lannevo.zyzk.wabao.http.response;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 挖宝推荐任务列表
 */
public class WabaoRecommendListResponse extends NewBaseResponseBean {

	public List<WabaoRecommendInternalListResponse> data;

	/**
	 * 一个推荐任务
	 */
	public static class WabaoRecommendInternalListResponse {
		// 名字
		public String rname;

		// 标题
		public String rtitle;

		// 简介
		public String summary;

		// 图片id
		public String realpath;

		// 网页地址（有则打开网页）
		public String rurl;

		// 开启标志：0 未开启
		public int openflag;

		// 类型：YUEDU 阅读、VIPCZ 会员充值、CTING 听书
		public String rtype;
	}
}
