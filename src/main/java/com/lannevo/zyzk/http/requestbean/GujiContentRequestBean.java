package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 古籍一节的正文
 */
public class GujiContentRequestBean extends NewBaseRequestBean {
	// 古籍uuid
	public String buuid;

	// 章节编码
	public String catuuid;
}
