package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存病历照片（新照片作为上传文件）
 */
public class BlPhotoSaveRequestBean extends NewBaseRequestBean {
	// 保留的服务器图片：SsImageSubmitBean 的 JSON（Base64）
	public String erealpaths;

	// 病历id
	public int mdetailid;

	// 舌标签uuid（舌照保存时）
	public String suuid;

	// 苔标签uuid（舌照保存时）
	public String tuuid;
}
