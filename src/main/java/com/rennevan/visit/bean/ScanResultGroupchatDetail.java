package com.rennevan.visit.bean;

import java.io.Serializable;

/**
 * 扫码结果：群聊
 */
public class ScanResultGroupchatDetail implements Serializable {
	// 邀请标识，0：可直接加入，其他：需群主确认
	public int inviteflag;

	// 群名称
	public String name;

	// 群SID
	public String sid;

	// 群成员数
	public int lcount;

	// 群主姓名
	public String mname;
}
