package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 修改密码
 */
public class PwdChangeRequestBean extends NewBaseRequestBean {
	// 新旧密码（PwdChangeSubmitModel 的 JSON，Base64 编码）
	public String pwds;
}
