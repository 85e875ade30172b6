/*
 * Returns the home carousel ads directly as the shared TopicAdBean type.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.TopicAdBean;

import java.util.List;

/**
 * 首页轮播广告列表
 */
public class TopicAdListResponseBean extends NewBaseResponseBean {

	public List<TopicAdBean> data;
}
