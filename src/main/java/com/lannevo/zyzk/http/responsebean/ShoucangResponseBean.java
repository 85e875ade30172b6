package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.GujiItem;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 收藏列表
 */
public class ShoucangResponseBean extends NewBaseResponseBean {

	// 按类别分开的收藏
	public ShoucangInternalResponseBean data;

	/**
	 * 各类收藏
	 */
	public static class ShoucangInternalResponseBean {
		// 古籍
		public List<GujiItem> books;

		// 医案
		public List<Yians> yians;

		// 方剂
		public List<Fangjis> fangjis;

		// 中药
		public List<Meds> meds;

		// 秘方
		public List<Pfmfs> pfmfs;

		// 经络
		public List<Jingluos> jingluos;

		// 症状
		public List<Zhengzhuangs> zhengzhuangs;

		// 疾病
		public List<Diseases> diseases;
	}

	/**
	 * 一条收藏的医案
	 */
	public static class Yians {
		// 内容的uuid
		public String uuid;

		// 名字
		public String name;
	}

	/**
	 * 一条收藏的方剂
	 */
	public static class Fangjis {
		// 内容的uuid
		public String uuid;

		// 名字
		public String name;
	}

	/**
	 * 一条收藏的秘方
	 */
	public static class Pfmfs {
		// 内容的uuid
		public String uuid;

		// 名字
		public String name;
	}

	/**
	 * 一条收藏的经络
	 */
	public static class Jingluos {
		// 内容的uuid
		public String uuid;

		// 名字
		public String name;
	}

	/**
	 * 一条收藏的症状
	 */
	public static class Zhengzhuangs {
		// 内容的uuid
		public String uuid;

		// 名字
		public String name;
	}

	/**
	 * 一条收藏的疾病
	 */
	public static class Diseases {
		// 内容的uuid
		public String uuid;

		// 名字
		public String name;
	}

	/**
	 * 一味收藏的中药
	 */
	public static class Meds {
		// 中药uuid
		public String uuid;

		// 名字
		public String hanzi;
	}
}
