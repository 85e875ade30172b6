package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 发送问诊单
 */
public class QuesSendRequestBean extends NewBaseRequestBean {
	// 订单号
	public String oid;

	// 接收通知的号码
	public String msgphone;
}
