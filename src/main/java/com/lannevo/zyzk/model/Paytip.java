package com.lannevo.zyzk.model;

import java.io.Serializable;

/**
 * 付费提示（会员、分享或单条购买）
 */
public class Paytip implements Serializable {
	// 提示的uuid，为空时不显示
	public String puuid;

	// 提示语
	public String tip;

	// 标题
	public String title;

	// 说明
	public String summary;

	// 紫钻说明，不为空时代替说明显示
	public String zztip;

	// 按钮文字
	public String bname;
}
