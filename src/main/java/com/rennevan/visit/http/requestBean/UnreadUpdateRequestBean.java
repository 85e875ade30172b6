package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 把一条通知标为已读
 */
public class UnreadUpdateRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 通知id
	public int noticeid;
}
