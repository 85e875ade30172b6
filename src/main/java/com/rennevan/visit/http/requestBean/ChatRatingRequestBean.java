package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 咨询评价
 */
public class ChatRatingRequestBean extends NewBaseRequestBean {
	// 评价内容（ChatRatingSubmitModel 的 JSON，Base64 编码）
	public String comment;
}
