package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 上传或删除随访问卷的图片
 */
public class VisitPicUploadRequestBean extends NewBaseRequestBean {
	// 随访id
	public int fmid;

	// 题目id
	public int qusid;

	// 本题保留的图片：VisitDetailUploadJson 的 JSON
	public String orealpaths;
}
