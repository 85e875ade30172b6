package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 清空每日一练的作答
 */
public class MrylQingkongRequestBean extends NewBaseRequestBean {
	// 每日一练uuid
	public String mryluuid;
}
