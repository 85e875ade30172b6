package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交病例药方（图片随表单上传）
 */
public class YfSubmitRequestBean extends NewBaseRequestBean {
	// 药方：YfSubmitBean 的 JSON 再 Base64
	public String yf;

	// 病例详情id
	public int mdetailid;
}
