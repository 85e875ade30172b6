package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存病人的附件（新照片作为上传文件）
 */
public class BIFileSaveRequestBean extends NewBaseRequestBean {
	// 保留的服务器图片：SsImageSubmitBean 的 JSON（Base64）
	public String erealpaths;

	// 病例id
	public int mdetailid;

	// 病症描述
	public String content;
}
