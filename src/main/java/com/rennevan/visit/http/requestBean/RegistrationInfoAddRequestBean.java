package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交或修改挂号病例
 */
public class RegistrationInfoAddRequestBean extends NewBaseRequestBean {
	// 出诊时间段id
	public int docdisid;

	// 疾病key
	public String diskey;

	// 医生uid
	public String docuid;

	// 过敏史
	public String allergy;

	// 其他信息
	public String oinfo;

	// 当前病症（JSON的Base64）
	public String symptom;

	// 次要病症（JSON的Base64）
	public String unimsymptom;

	// 订单号（修改时）
	public String oid;
}
