package com.rennevan.visit.eventbus;

import com.rennevan.visit.bean.QusBean;

/**
 * 问卷图片题点了添加图片的通知
 */
public class SelectPicEvent {
	// 所在的题目
	public QusBean qusBean;
}
