package com.lannevo.zyzk.eventbus;

/**
 * 离开挖宝后刷新紫钻、元气的通知
 */
public class WabaoRefreshEvent {
}
