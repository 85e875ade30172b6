package com.rennevan.visit.eventbus;

import com.lannevo.zyzk.http.responsebean.ZhkfZhengzhuangDetailResponseBean;

/**
 * 删除已选症状的通知
 */
public class DeleteZhengzhuangEvent {
	// 删除的症状
	public ZhkfZhengzhuangDetailResponseBean.ZhkfZhengzhuangDetailInternalResponseBean data;
}
