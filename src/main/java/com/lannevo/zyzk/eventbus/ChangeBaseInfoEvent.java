package com.lannevo.zyzk.eventbus;

/**
 * 个人信息改变后刷新的通知
 */
public class ChangeBaseInfoEvent {
}
