package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 添加亮点
 */
public class AddShakePointRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 亮点内容
	public String shakecontent;
}
