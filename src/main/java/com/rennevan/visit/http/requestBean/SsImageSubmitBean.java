package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 提交图片时保留的服务器图片
 */
public class SsImageSubmitBean {
	// 保留的图片服务器路径
	public List<String> erealpaths;
}
