package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 在一本古籍内搜索
 */
public class GujiReaderSearchRequestBean extends NewBaseRequestBean {
	// 古籍uuid
	public String buuid;

	// 关键字
	public String skey;

	// 起始位置
	public int start;

	// 每页条数
	public int size;
}
