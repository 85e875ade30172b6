package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 创建问诊单（所患疾病）
 */
public class RegistrationCreateRequestBean extends NewBaseRequestBean {
	// 疾病key
	public String diskey;

	// 医生uid
	public String docuid;

	// 订单号
	public String oid;

	// 病人uid
	public String patuid;
}
