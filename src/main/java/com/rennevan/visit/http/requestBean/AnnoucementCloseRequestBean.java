package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 关闭公告
 */
public class AnnoucementCloseRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 公告id
	public String aid;
}
