/*
 * Holds the visit process as a list of steps; each step has an image, title, text and its own list
 * of image paths.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 就诊流程
 */
public class ProcessResponseBean extends NewBaseResponseBean {

	public List<ProcessItemBean> data;

	public static class ProcessItemBean {
		// 步骤图片路径
		public String realpath;

		// 标题
		public String title;

		// 说明
		public String descs;

		// 步骤配图
		public List<ProcessImgBean> imgs;
	}

	public static class ProcessImgBean {
		// 图片路径
		public String realpath;
	}
}
