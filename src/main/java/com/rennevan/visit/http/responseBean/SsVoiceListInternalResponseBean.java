package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 语音
 */
public class SsVoiceListInternalResponseBean implements Serializable {
	// 本地文件路径
	public String localpath;

	// 时长（秒）
	public int vlength;

	// 服务器上的文件路径
	public String srealpath;

	// 已上传的文件名（空表示还没上传）
	public String vrealpath;

	// 病例详情id
	public int mdetailid;
}
