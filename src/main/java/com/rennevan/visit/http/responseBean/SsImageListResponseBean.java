/*
 * Holds image server paths, one path per item, beside the inherited status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 师说图片列表
 */
public class SsImageListResponseBean extends NewBaseResponseBean {

	public List<SsImageListInternalResponseBean> data;

	public static class SsImageListInternalResponseBean {
		// 图片的服务器路径
		public String realpath;
	}
}
