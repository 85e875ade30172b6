package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 收藏状态
 */
public class ShoucangStatusResponseBean extends NewBaseResponseBean {
	// 0 未收藏，其它为已收藏
	public int data;
}
