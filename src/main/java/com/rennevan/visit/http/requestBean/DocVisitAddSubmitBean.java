package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 新建随访的内容（转成JSON再Base64后提交）
 */
public class DocVisitAddSubmitBean {
	// 参与随访的病人uid
	public List<String> uids;

	// 随访模版id
	public long fmid;

	// 发送人uid
	public String sender;

	// 开始时间
	public String stime;

	// 结束时间
	public String etime;
}
