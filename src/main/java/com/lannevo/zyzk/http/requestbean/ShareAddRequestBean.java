package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 记录一次分享（分享解锁）
 */
public class ShareAddRequestBean extends NewBaseRequestBean {
	// 分享提示的uuid
	public String puuid;

	// 被分享内容的uuid
	public String ruuid;
}
