package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 经络筛选
 */
public class JingluoSelectRequestBean extends NewBaseRequestBean {
	// Base64编码的筛选条件JSON
	public String detail;
}
