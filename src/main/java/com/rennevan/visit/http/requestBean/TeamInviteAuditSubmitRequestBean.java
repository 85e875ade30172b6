package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 团队申请审核（同意/拒绝）
 */
public class TeamInviteAuditSubmitRequestBean extends NewBaseRequestBean {
	// 审核内容（TeamInviteAuditModel 的 JSON，Base64 编码）
	public String audits;
}
