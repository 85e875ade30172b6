package com.rennevan.visit.bean;

/**
 * 扫码加入团队的提交内容
 */
public class TeamInviteModel {
	// 邀请人uid
	public String idocuid;

	// 团队负责人uid
	public String ldocuid;

	// 团队key
	public String tkey;
}
