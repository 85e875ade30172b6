package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 扫码加入医生专病门诊
 */
public class ScanDocAddSubmitRequestBean extends NewBaseRequestBean {
	// ScanDocAddModel 的 JSON 的 Base64
	public String details;
}
