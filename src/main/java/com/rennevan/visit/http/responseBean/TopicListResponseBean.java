/*
 * Returns topics directly as the shared TopicBean type.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.TopicBean;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListResponseBean extends NewBaseResponseBean {

	public List<TopicBean> data;
}
