package com.lannevo.zyzk.eventbus;

import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean;

/**
 * 经络筛选结果（交给经络主页显示）
 */
public class JingluoSelectEvent {
	// 筛选出的腧穴
	public JingluoListResponseBean bean;
}
