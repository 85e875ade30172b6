package com.rennevan.visit.bean;

/**
 * 团队申请审核内容
 */
public class TeamInviteAuditModel {
	// 申请医生uid
	public String adocuid;

	// 团队key
	public String tkey;

	// 申请id
	public int aid;
}
