/*
 * Describes one book with its cover id, free and bought flags and three unlock prompts.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Paytip;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 古籍详情
 */
public class GujiDetailResponseBean extends NewBaseResponseBean {

	public GujiDetailInternalResponseBean data;

	/**
	 * Unassigned booleans default to false, so missing flags read as not free and not bought.
	 */
	public static class GujiDetailInternalResponseBean {
		// 书名
		public String name;

		// 作者
		public String author;

		// 简介
		public String summary;

		// 封面图片id
		public String realpath;

		// 是否免费
		public boolean free;

		// 是否已购买
		public boolean buy;

		// 会员解锁提示
		public Paytip paytip;

		// 分享解锁提示
		public Paytip sharetip;

		// 单本购买提示
		public Paytip buytip;
	}
}
