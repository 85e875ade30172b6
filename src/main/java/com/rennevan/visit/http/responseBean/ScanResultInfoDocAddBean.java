package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 扫码结果：医生专病门诊的邀请
 */
public class ScanResultInfoDocAddBean implements Serializable {
	// 病症key
	public String diskey;

	// 医生uid
	public String docuid;

	// 医生头像id
	public String drealpath;

	// 医生姓名
	public String docname;

	// 医院名称
	public String hosname;

	// 科室名称
	public String depname;

	// 病症名称
	public String disname;
}
