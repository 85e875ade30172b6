package com.rennevan.visit.eventbus;

/**
 * 用户资料需要刷新的通知
 */
public class UserinfoRefreshEvent {
}
