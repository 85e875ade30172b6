package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 删除亮点
 */
public class DelShakePointRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 亮点id
	public int shakeid;
}
