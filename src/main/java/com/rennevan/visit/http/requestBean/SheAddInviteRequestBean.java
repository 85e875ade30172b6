package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 邀请患者上传舌苔照片
 */
public class SheAddInviteRequestBean extends NewBaseRequestBean {
	// 病例id
	public int mdetailid;
}
