/*
 * Returns user notifications directly as the shared NotificationBean type.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.NotificationBean;

import java.util.List;

/**
 * 用户的消息通知列表
 */
public class NotificationListResponseBean extends NewBaseResponseBean {

	public List<NotificationBean> data;
}
