/*
 * Lists rotating home page tips; each has a type string, the related content uuid, a user name,
 * text and an avatar or image reference.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 首页轮播提示
 */
public class TipListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per tip.
	 */
	public List<TipListInternalResponseBean> data;

	/**
	 * 一条提示
	 */
	public static class TipListInternalResponseBean {
		// 类型：VIP、BOOK、YIAN、FANGJI、PFMF、JINGLUO、ZHENGZHUANG、DISEASE、INVITE
		public String type;

		// 相关内容的uuid
		public String ruuid;

		// 用户名
		public String uname;

		// 内容
		public String detail;

		// 头像地址或图片id
		public String realpath;
	}
}
