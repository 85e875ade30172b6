package com.rennevan.visit.eventbus;

/**
 * 病例有改动、需要刷新的通知
 */
public class RefreshCaseEvent {
}
