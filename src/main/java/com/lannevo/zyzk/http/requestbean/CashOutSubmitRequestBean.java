package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提现申请
 */
public class CashOutSubmitRequestBean extends NewBaseRequestBean {
	// CashOutSubmitModel 的 json，Base64 编码
	public String detail;
}
