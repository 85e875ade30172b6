package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 使用优惠券
 */
public class CouponsUseRequestBean extends NewBaseRequestBean {
	// 优惠券uuid
	public String cuuid;
}
