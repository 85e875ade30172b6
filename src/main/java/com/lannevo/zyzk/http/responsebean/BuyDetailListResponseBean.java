package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 已购明细列表
 */
public class BuyDetailListResponseBean extends NewBaseResponseBean {

	// 按类别分开的已购内容
	public BuyDetailListInternalResponseBean data;

	/**
	 * 各类已购内容
	 */
	public static class BuyDetailListInternalResponseBean {
		// 古籍
		public List<BuyItem> books;

		// 医案
		public List<BuyItem> yians;

		// 方剂
		public List<BuyItem> fangjis;

		// 秘方
		public List<BuyItem> pfmfs;

		// 经络
		public List<BuyItem> jingluos;

		// 症状
		public List<BuyItem> zhengzhuangs;

		// 疾病
		public List<BuyItem> diseases;
	}

	/**
	 * 一条已购内容
	 */
	public static class BuyItem {
		// 内容的uuid
		public String ruuid;

		// 名字
		public String rname;

		// 摘要
		public String rsummary;

		// 有效期说明
		public String gqstr;
	}
}
