package com.rennevan.visit.bean;

/**
 * 话题下的一条评论
 */
public class CommentDetailItemBean {
	// 评论人名字
	public String uname;

	// 评论内容
	public String descs;

	// 评论时间（毫秒）
	public long ctime;
}
