package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 修改病例脉象
 */
public class MaiEditRequestBean extends NewBaseRequestBean {
	// 病例详情id
	public int mdetailid;

	// 脉象内容
	public String descs;
}
