package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 随访问卷某题保留的图片（转成 JSON 后放进 VisitPicUploadRequestBean.orealpaths）
 */
public class VisitDetailUploadJson {
	// 图片的服务器路径
	public List<String> realpath;
}
