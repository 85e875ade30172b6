package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 收藏或取消收藏一道题
 */
public class TikuShoucangRequestBean extends NewBaseRequestBean {
	// 题目uuid
	public String qusuuid;
}
