package com.rennevan.visit.eventbus;

/**
 * 图文咨询设置已改变、需刷新的通知
 */
public class RefreshTWSetEvent {
}
