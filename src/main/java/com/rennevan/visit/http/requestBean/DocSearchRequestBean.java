package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 医生搜索联想
 */
public class DocSearchRequestBean extends NewBaseRequestBean {
	// 搜索词
	public String skey;
}
