package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交调理方案
 */
public class PlanSubmitRequestBean extends NewBaseRequestBean {
	// 病例详情id
	public int mdetailid;

	// 方案：PlanSubmitBean 的 JSON 再 Base64
	public String plan;

	// 订单id（从订单开方时才有）
	public String oid;
}
