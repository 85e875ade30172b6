package com.lannevo.zyzk.http.requestbean;

import java.util.List;

/**
 * 身体部位筛选条件（Base64前的JSON）
 */
public class JingluoStbwSelectBean {
	// 选中的身体部位uuid
	public List<String> stbwuuids;
}
