package com.lannevo.zyzk.http.requestbean;

import java.util.List;

/**
 * 五输穴筛选条件（Base64前的JSON）
 */
public class JingluoWsxSelectBean {
	// 选中的五输穴uuid
	public List<String> wsxuuids;

	// 选中的五行uuid
	public List<String> wxuuids;
}
