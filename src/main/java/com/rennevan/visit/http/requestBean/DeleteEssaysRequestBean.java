package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 删除随笔
 */
public class DeleteEssaysRequestBean extends NewBaseRequestBean {
	// 随笔id
	public int esid;
}
