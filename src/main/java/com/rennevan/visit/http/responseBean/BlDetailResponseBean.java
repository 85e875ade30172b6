/*
 * Gathers the overview of one case: photo lists for the case, tongue, prescription and patient, a
 * tongue-photo invite flag and the complaint text.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病例总览
 */
public class BlDetailResponseBean extends NewBaseResponseBean {

	public BlDetailInternalResponseBean data;

	/**
	 * Three of the photo lists reuse CaseDetailResponseBean.YFImgs, whose only field is realpath.
	 */
	public static class BlDetailInternalResponseBean {
		// 病例照片
		public List<CaseDetailResponseBean.YFImgs> blimgs;

		// 舌苔照片
		public List<Shedocimgs> shedocimgs;

		// 是否已邀请患者上传舌苔照片
		public boolean sheyqflag;

		// 药方照片
		public List<CaseDetailResponseBean.YFImgs> yfimgs;

		// 病人照片
		public List<CaseDetailResponseBean.YFImgs> hisimgs;

		// 病症描述
		public Zhusudetail zhusudetail;
	}

	public static class Shedocimgs {
		// 图片的服务器路径
		public String realpath;
	}

	public static class Zhusudetail {
		// 主诉内容
		public String zhusu;
	}
}
