package com.rennevan.visit.eventbus;

import com.rennevan.visit.http.responseBean.SsVoiceListInternalResponseBean;

import java.util.List;

/**
 * 随笔语音编辑完成的通知
 */
public class ChangeVoiceFilePathsEvent {
	// 编辑后的语音
	public List<SsVoiceListInternalResponseBean> list;
}
