package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 随笔语音上传
 */
public class EssaysVoiceUploadRequestBean extends NewBaseRequestBean {
	// 文件类型（1 语音）
	public int filetype;

	// 随笔id
	public int esid;

	// 语音说明（VoiceDataUploadBean 的 JSON，Base64 编码）
	public String vdetails;
}
