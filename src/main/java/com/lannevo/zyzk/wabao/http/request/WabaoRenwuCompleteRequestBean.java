package com.lannevo.zyzk.wabao.http.request;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 支付成功后上报挖宝任务完成
 */
public class WabaoRenwuCompleteRequestBean extends NewBaseRequestBean {
	// 订单号
	public String oid;
}
