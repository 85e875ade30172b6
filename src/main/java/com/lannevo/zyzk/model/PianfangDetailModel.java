package com.lannevo.zyzk.model;

/**
 * 秘方明细
 */
public class PianfangDetailModel {
	// 秘方名
	public String pmname;

	// 内容
	public String detail;

	// 是否免费
	public boolean free;

	// 是否已购买
	public boolean buy;

	// 会员提示
	public Paytip paytip;

	// 分享提示
	public Paytip sharetip;

	// 购买提示
	public Paytip buytip;
}
