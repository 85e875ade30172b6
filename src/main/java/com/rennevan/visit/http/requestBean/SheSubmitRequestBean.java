package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交病例舌象（图片随表单上传）
 */
public class SheSubmitRequestBean extends NewBaseRequestBean {
	// 舌象内容：SheSubmitBean 的 JSON 再 Base64
	public String shedetail;

	// 病例详情id
	public int mdetailid;
}
