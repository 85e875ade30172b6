package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 扫码加入团队
 */
public class ScanTeamInviteSubmitRequestBean extends NewBaseRequestBean {
	// TeamInviteModel 的 JSON 的 Base64
	public String joins;
}
