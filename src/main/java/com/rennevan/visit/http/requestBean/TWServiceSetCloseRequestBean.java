package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 关闭图文咨询
 */
public class TWServiceSetCloseRequestBean extends NewBaseRequestBean {
	// 服务id
	public int sid;
}
