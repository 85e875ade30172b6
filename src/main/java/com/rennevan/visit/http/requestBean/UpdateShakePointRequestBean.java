package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 修改亮点
 */
public class UpdateShakePointRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 亮点id
	public int shakeid;

	// 亮点内容
	public String shakecontent;
}
