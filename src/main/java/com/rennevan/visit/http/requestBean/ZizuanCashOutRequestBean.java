package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 紫钻兑换红包
 */
public class ZizuanCashOutRequestBean extends NewBaseRequestBean {
	// 兑换的紫钻数量
	public String dnumber;
}
