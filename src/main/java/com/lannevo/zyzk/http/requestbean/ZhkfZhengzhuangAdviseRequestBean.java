package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 智慧开方：按已选症状取推荐症状
 */
public class ZhkfZhengzhuangAdviseRequestBean extends NewBaseRequestBean {
	// 已选症状和疾病（JSON 的 Base64）
	public String details;
}
