package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 发起一对一会话
 */
public class P2pStartRequestBean extends NewBaseRequestBean {
	// 对方用户id
	public String cuid;

	// 会话id（新会话为空）
	public String sid;
}
