/*
 * Response with treasure-house cards, each with a name, display count, tip and type string.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 宝库卡片列表
 */
public class BaokuListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per card.
	 */
	public List<BaokuListInternalResponseBean> data;

	/**
	 * 一张宝库卡片
	 */
	public static class BaokuListInternalResponseBean {
		// 名称
		public String kname;

		// 数量（显示用）
		public String knumber;

		// 提示
		public String ktip;

		// 类型：BAOKU_GUJI、BAOKU_YIAN、BAOKU_FANGJI、BAOKU_MED 等
		public String ktype;
	}
}
