package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 上传语音的说明
 */
public class VoiceDataUploadBean {
	// 各语音的时长（秒），与文件一一对应
	public List<Integer> vlengths;

	// 各语音的文件名
	public List<String> vrealpaths;
}
