package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 删除师说语音
 */
public class VoiceDeleteRequestBean extends NewBaseRequestBean {
	// 病例详情id
	public int mdetailid;

	// 语音的服务器路径
	public String srealpath;
}
