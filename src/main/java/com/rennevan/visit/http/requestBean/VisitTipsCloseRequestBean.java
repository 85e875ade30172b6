package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 关闭模版说明
 */
public class VisitTipsCloseRequestBean extends NewBaseRequestBean {
	// 模版id
	public int fmid;
}
