package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存认证资料
 */
public class VerifySaveRequestBean extends NewBaseRequestBean {
	// 保留的服务器图片（Base64 编码的 JSON）
	public String erealpaths;
}
