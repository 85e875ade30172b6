package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 收藏或取消收藏
 */
public class ShoucangChangeRequestBean extends NewBaseRequestBean {
	// ShoucangSubmitModel 的 json，Base64 编码
	public String detail;
}
