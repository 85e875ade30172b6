/*
 * Holds the server paths of uploaded images, one path per list item.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 已上传图片列表（舌照、病历照片等）
 */
public class SheImgGetListResponseBean extends NewBaseResponseBean {

	public List<SheImgGetListInternalResponseBean> data;

	public static class SheImgGetListInternalResponseBean {
		// 图片的服务器路径
		public String realpath;
	}
}
