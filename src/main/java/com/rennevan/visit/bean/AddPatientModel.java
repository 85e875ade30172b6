package com.rennevan.visit.bean;

import java.util.List;

/**
 * 新增病人时上送的内容（序列化为 json 后 Base64 编码）
 */
public class AddPatientModel {
	// 出生日期
	public String borntime;

	// 姓名
	public String name;

	// 手机号
	public String phone;

	// 性别：F 女，M 男
	public String sex;

	// 病症名列表
	public List<String> disease;
}
