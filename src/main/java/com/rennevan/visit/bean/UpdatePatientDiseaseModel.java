package com.rennevan.visit.bean;

import java.util.List;

/**
 * 更新病人病症时上送的内容（序列化为 json 后 Base64 编码）
 */
public class UpdatePatientDiseaseModel {
	// 病症名列表
	public List<String> disease;

	// 病人id
	public String patuid;

	// 医生id
	public String bdocuid;
}
