package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 师说语音上传
 */
public class VoiceUploadRequestBean extends NewBaseRequestBean {
	// 文件类型（1 语音）
	public int filetype;

	// 病例详情id
	public int mdetailid;

	// 语音说明（VoiceDataUploadBean 的 JSON，Base64 编码）
	public String vdetails;
}
