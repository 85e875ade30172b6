package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存随笔
 */
public class EssaysSubmitRequestBean extends NewBaseRequestBean {
	// 随笔内容（EssaysSubmitBean 的 JSON，Base64 编码）
	public String essays;
}
