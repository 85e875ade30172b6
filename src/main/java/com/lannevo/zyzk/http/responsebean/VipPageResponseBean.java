package com.lannevo.zyzk.http.responsebean;

import com.google.gson.JsonObject;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 会员中心页面
 */
public class VipPageResponseBean extends NewBaseResponseBean {

	public List<VipPageInternalResponseBean> data;

	/**
	 * 页面的一栏
	 */
	public static class VipPageInternalResponseBean {
		// 栏目名称
		public String kname;

		// 栏目类型：VIP_GUJI、VIP_SEP、VIP_JOIN、VIP_FANGJI、VIP_YIAN
		public String ktype;

		// 栏目广告图
		public Ad ad;

		// 栏目内容，按 ktype 解析
		public List<JsonObject> detail;
	}

	/**
	 * 广告图
	 */
	public static class Ad {
		// 图片路径
		public String realpath;

		// 点击动作：G_DETAIL、G_KIND、G_SEARCH、G_WEB
		public String optype;

		// 详情类型：D_BOOK、D_YIAN、D_FANGJI、D_MED、D_PFMF、D_JINGLUO
		public String dtype;

		// 动作参数（uuid、关键词或网址）
		public String opdetail;

		// 搜索页的标签序号
		public int sindex;
	}

	/**
	 * 会员古籍
	 */
	public static class Guji {
		// 古籍uuid
		public String buuid;

		// 书名
		public String title;

		// 推荐语
		public String comment;

		// 封面路径
		public String realpath;

		// 是否免费
		public boolean free;
	}

	/**
	 * 会员特权
	 */
	public static class Tequan {
		// 特权名称
		public String title;

		// 图标路径
		public String realpath;
	}

	/**
	 * 方剂关键词
	 */
	public static class Fangji {
		// 显示名称
		public String sname;

		// 搜索关键词
		public String skey;
	}

	/**
	 * 医案关键词
	 */
	public static class Yian {
		// 显示名称
		public String sname;

		// 搜索关键词
		public String skey;
	}
}
