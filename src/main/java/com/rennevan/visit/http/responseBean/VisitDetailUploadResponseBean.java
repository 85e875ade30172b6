/*
 * Reply to a questionnaire image upload, in which data wraps the list of server-side paths for the
 * stored images.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随访问卷图片上传的结果
 */
public class VisitDetailUploadResponseBean extends NewBaseResponseBean {

	public VisitDetailUploadInternalResponseBean data;

	public static class VisitDetailUploadInternalResponseBean {
		// 上传后的图片（服务器路径）
		public List<String> imgs;
	}
}
