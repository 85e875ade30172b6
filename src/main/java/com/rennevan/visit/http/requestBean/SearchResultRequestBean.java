package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 医生搜索结果
 */
public class SearchResultRequestBean extends NewBaseRequestBean {
	// 搜索词
	public String skey;

	// 搜索类型
	public String stype;
}
