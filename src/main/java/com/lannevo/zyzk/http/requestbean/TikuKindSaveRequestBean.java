package com.lannevo.zyzk.http.requestbean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存选中的题库种类
 */
public class TikuKindSaveRequestBean extends NewBaseRequestBean {
	// 题库种类uuid
	public String kuuid;

	// 所属考试uuid
	public String fstuuid;
}
