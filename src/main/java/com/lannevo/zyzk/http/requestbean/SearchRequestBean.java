package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 按关键字分页搜索
 */
public class SearchRequestBean extends NewBaseRequestBean {
	// 关键字
	public String skey;

	// 起始位置
	public int start;

	// 每页条数
	public int size;
}
