/*
 * Describes one case in full: complaint and history, main and minor symptoms, tongue and pulse
 * text, prescription herbs with images, and teacher images and voices.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病例详情
 */
public class CaseDetailResponseBean extends NewBaseResponseBean {

	public CaseDetailInternalResponseBean data;

	/**
	 * ssimgs and ssvoice are typed List<Object>, so only their sizes can be read without casting.
	 */
	public static class CaseDetailInternalResponseBean {
		// 主诉与现病史
		public Ccdescs ccdescs;

		// 主要症状
		public List<Symptoms> symptoms;

		// 次要症状
		public List<Symptoms> unsymptoms;

		// 舌象
		public Descs shedescs;

		// 舌象图片
		public List<Sheimgs> sheimgs;

		// 脉象
		public Descs maidescs;

		// 药方
		public List<Yfdescs> yfdescs;

		// 药方图片
		public List<YFImgs> yfimgs;

		// 师说图片（只看数量）
		public List<Object> ssimgs;

		// 师说讲话（只看数量）
		public List<Object> ssvoice;
	}

	public static class Ccdescs {
		// 主诉
		public String descs;

		// 现病史
		public String dishis;
	}

	/**
	 * Descs is shared by both the tongue and the pulse sections.
	 */
	public static class Descs {
		// 内容
		public String descs;
	}

	public static class Symptoms {
		// 症状
		public String symptom;
	}

	public static class Sheimgs {
		// 图片的服务器路径
		public String realpath;
	}

	/**
	 * YFImgs is also reused by BlDetailResponseBean for its photo lists.
	 */
	public static class YFImgs {
		// 图片的服务器路径
		public String realpath;
	}

	public static class Yfdescs {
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
}
