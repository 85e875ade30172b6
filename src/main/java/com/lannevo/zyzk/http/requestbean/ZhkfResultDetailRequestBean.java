package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 智慧开方结果详情
 */
public class ZhkfResultDetailRequestBean extends NewBaseRequestBean {
	// 方证uuid
	public String fzuuid;
}
