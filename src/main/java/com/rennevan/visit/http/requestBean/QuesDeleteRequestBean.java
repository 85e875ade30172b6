package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 放弃问诊单
 */
public class QuesDeleteRequestBean extends NewBaseRequestBean {
	// 订单号
	public String oid;
}
