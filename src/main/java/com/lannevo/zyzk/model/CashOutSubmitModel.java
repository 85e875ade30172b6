package com.lannevo.zyzk.model;

/**
 * 提现申请内容
 */
public class CashOutSubmitModel {
	// 提现金额
	public String txjg;

	// 支付宝认证姓名
	public String zfbxm;

	// 支付宝账号
	public String zfbzh;
}
