package com.rennevan.visit.bean;

/**
 * 扫码加入医生专病门诊的提交内容
 */
public class ScanDocAddModel {
	// 病症key
	public String diskey;

	// 患者uid
	public String patuid;

	// 医生uid
	public String docuid;
}
