/*
 * Carries one page of comments as a list of CommentDetailItemBean items.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.CommentDetailItemBean;

import java.util.List;

/**
 * 话题的一页评论
 */
public class CommentDetailResponseBean extends NewBaseResponseBean {

	public List<CommentDetailItemBean> data;
}
