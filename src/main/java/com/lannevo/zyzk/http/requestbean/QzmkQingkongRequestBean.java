package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 清空模考练习的作答
 */
public class QzmkQingkongRequestBean extends NewBaseRequestBean {
	// 模考uuid
	public String qzmkuuid;
}
