package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 发表评论
 */
public class CommentAddRequestBean extends NewBaseRequestBean {
	// 评论内容
	public String descs;

	// 话题id
	public int detailid;

	// 用户id
	public String uid;
}
