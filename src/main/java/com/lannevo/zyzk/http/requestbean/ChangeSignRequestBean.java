package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 修改签名
 */
public class ChangeSignRequestBean extends NewBaseRequestBean {
	// 新签名
	public String sign;
}
