package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 新增病人
 */
public class AddPatientSubmitRequestBean extends NewBaseRequestBean {
	// AddPatientModel 的 json（Base64）
	public String patdetail;
}
