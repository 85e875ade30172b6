package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 新增舌象或苔象种类
 */
public class SheTypeAddRequestBean extends NewBaseRequestBean {
	// 描述
	public String summary;

	// 名称
	public String name;
}
