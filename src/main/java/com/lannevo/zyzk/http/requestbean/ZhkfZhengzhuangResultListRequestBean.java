package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 智慧开方：按已选症状取结果（分页）
 */
public class ZhkfZhengzhuangResultListRequestBean extends NewBaseRequestBean {
	// 已选症状和疾病（JSON 的 Base64）
	public String details;

	// 起始位置
	public int start;

	// 每页条数
	public int size;
}
