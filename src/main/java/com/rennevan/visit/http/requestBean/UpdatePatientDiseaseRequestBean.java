package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 更新病人病症
 */
public class UpdatePatientDiseaseRequestBean extends NewBaseRequestBean {
	// Base64 编码的病症 json
	public String disease;
}
