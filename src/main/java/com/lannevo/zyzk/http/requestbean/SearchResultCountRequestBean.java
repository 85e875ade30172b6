package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 搜索结果条数
 */
public class SearchResultCountRequestBean extends NewBaseRequestBean {
	// 关键字
	public String skey;
}
