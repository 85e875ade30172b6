package com.lannevo.zyzk.model;

import java.util.List;

/**
 * 智慧开方的查询条件（转成 JSON 再 Base64 发给服务器）
 */
public class ZhkfZhengzhuangAdviseModel {
	// 已选症状uuid
	public List<String> zzuuids;

	// 疾病uuid（空为不限定）
	public String disuuid;
}
