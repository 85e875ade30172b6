/*
 * Lists past question assemblies with uuid, sequence number, mode, question count and creation
 * time in milliseconds.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 组题记录列表
 */
public class SjztCuotiChapterListResponseBean extends NewBaseResponseBean {

	/**
	 * One element per assembly; unset numbers read as 0.
	 */
	public List<SjztCuotiChapterListInternalResponseBean> data;

	/**
	 * 一次组题
	 */
	public static class SjztCuotiChapterListInternalResponseBean {
		// 组题uuid
		public String uuid;

		// 序号
		public int onumber;

		// 模式
		public String moshi;

		// 题量
		public int shuliang;

		// 组题时间（毫秒）
		public long ctime;
	}
}
