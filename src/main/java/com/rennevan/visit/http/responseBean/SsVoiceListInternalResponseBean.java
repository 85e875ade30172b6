package com.rennevan.visit.http.responseBean;

/**
 * 语音
 */
public class SsVoiceListInternalResponseBean {
	// 本地文件路径
	public String localpath;

	// 时长（秒）
	public int vlength;
}
