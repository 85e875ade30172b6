/*
 * Holds the home entry points, each with a name, a type code, an optional web address and an icon
 * id.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 首页栏目入口
 */
public class TopicOperationResponseBean extends NewBaseResponseBean {

	public List<TopicOperation> data;

	/**
	 * 一个栏目入口
	 */
	public static class TopicOperation {
		// 名称
		public String kname;

		// 栏目类型：GUJI、YIAN、FANGJI、ZHONGYAO、MR30FZ 等
		public String ktype;

		// 网页地址，非空时打开网页
		public String kurl;

		// 图标图片id
		public String realpath;
	}
}
