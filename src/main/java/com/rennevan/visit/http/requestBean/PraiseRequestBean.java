package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 点赞
 */
public class PraiseRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 话题id
	public int detailid;
}
