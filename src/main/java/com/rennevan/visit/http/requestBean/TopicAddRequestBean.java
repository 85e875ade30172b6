package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 发布话题（图片随表单上传）
 */
public class TopicAddRequestBean extends NewBaseRequestBean {
	// 话题内容
	public String tdescs;
}
