package com.lannevo.zyzk.model;

import java.util.List;

/**
 * 医案明细
 */
public class YianDetailModel {
	// 标题
	public String title;

	// 每次问诊一组明细
	public List<List<Sresults>> details;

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
