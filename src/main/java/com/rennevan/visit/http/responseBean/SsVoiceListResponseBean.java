/*
 * Returns voice entries using the standalone SsVoiceListInternalResponseBean item type.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 师说语音列表
 */
public class SsVoiceListResponseBean extends NewBaseResponseBean {

	public List<SsVoiceListInternalResponseBean> data;
}
