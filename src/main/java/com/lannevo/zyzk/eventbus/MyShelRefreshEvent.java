package com.lannevo.zyzk.eventbus;

/**
 * 书架改变后刷新书架的通知
 */
public class MyShelRefreshEvent {
}
