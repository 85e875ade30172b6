package com.lannevo.zyzk.eventbus;

/**
 * 退出登录后刷新界面的通知
 */
public class LogoutRefreshEvent {
}
