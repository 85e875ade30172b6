package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 师说图片提交
 */
public class SsImageSubmitRequestBean extends NewBaseRequestBean {
	// 保留的图片（SsImageSubmitBean 的 JSON，Base64 编码）
	public String ssidetail;

	// 病例详情id
	public int mdetailid;
}
