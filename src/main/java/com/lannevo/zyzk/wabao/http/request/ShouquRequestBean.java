package com.lannevo.zyzk.wabao.http.request;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 收取一个元宝
 */
public class ShouquRequestBean extends NewBaseRequestBean {
	// 元宝uuid
	public String ybuuid;
}
