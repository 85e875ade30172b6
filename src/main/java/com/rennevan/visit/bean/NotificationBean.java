package com.rennevan.visit.bean;

/**
 * 通知
 */
public class NotificationBean {
	// 发送人头像路径
	public String srealpath;

	// 发送人名字
	public String sname;

	// 通知内容
	public String descs;

	// 时间（毫秒）
	public long ctime;

	// 已读标志：0 未读
	public int readflag;

	// 通知id
	public int id;

	// 通知类型：gh_uf 挂号、gh_mc 挂号病例、sf 随访、tp_pr 话题点赞、tp_cm 话题评论
	public String noticetype;

	// 关联对象的id（病例、随访或话题）
	public int relationid;
}
