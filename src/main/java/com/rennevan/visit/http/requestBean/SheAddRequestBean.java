package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 添加舌照解读
 */
public class SheAddRequestBean extends NewBaseRequestBean {
	// 订单号
	public String oid;

	// 舌标签uuid
	public String suuid;

	// 苔标签uuid
	public String tuuid;
}
