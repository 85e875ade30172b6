package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 开启图文咨询
 */
public class TWServiceSetOpenRequestBean extends NewBaseRequestBean {
	// 服务id
	public int sid;

	// 价格（元）
	public float price;
}
