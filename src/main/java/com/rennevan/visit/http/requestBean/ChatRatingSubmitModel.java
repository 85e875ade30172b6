package com.rennevan.visit.http.requestBean;

import java.io.Serializable;

/**
 * 咨询评价内容
 */
public class ChatRatingSubmitModel implements Serializable {
	// 评分 1-5
	public int score;

	// 评价文字
	public String comment;
}
