package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 调理方案
 */
public class PlanResponseBean extends NewBaseResponseBean {

	public PlanInternalResponseBean data;

	/**
	 * 一条调理方案
	 */
	public static class PlanInternalResponseBean {
		// 方案已完成：1
		public int finish;

		// 完成（就诊）时间（毫秒）
		public long finishtime;

		// 患者信息
		public Upinfo upinfo;

		// 药方
		public List<Yfs> yfs;

		// 药方图片（底方）
		public List<YFImgs> yfimgs;

		// 煎药说明
		public Yfjf yfjf;

		// 备注说明
		public Fybc fybc;

		// 剂数
		public Yfjs yfjs;

		// 服药时间
		public Fysj fysj;

		// 服药说明
		public Fysm fysm;

		// 服药禁忌
		public List<Fyjk> fyjk;
	}

	public static class Upinfo {
		// 姓名
		public String name;

		// 患者id
		public String uid;

		// 性别：M 男，其他 女
		public String sex;
	}

	public static class Yfs {
		// 药材id
		public int yfid;

		// 药材拼音首字母
		public String yfkey;

		// 药名
		public String yfname;

		// 剂量
		public int yfgram;

		// 单位
		public String yfunit;
	}

	public static class YFImgs {
		// 图片的服务器路径
		public String realpath;
	}

	public static class Yfjf {
		// 煎药说明
		public String jfdes;
	}

	public static class Fybc {
		// 备注说明
		public String bcdes;
	}

	public static class Yfjs {
		// 剂数
		public int jsnumber;
	}

	public static class Fysj {
		// 服药时间的拼音首字母
		public String sjkey;

		// 服药时间
		public String sjname;
	}

	public static class Fysm {
		// 服药说明的拼音首字母
		public String smkey;

		// 服药说明
		public String smname;
	}

	public static class Fyjk {
		// 禁忌的拼音首字母
		public String jkkey;

		// 禁忌名称
		public String jkname;
	}
}
