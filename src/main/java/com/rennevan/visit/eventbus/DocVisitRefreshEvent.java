package com.rennevan.visit.eventbus;

/**
 * 随访已发送，随访列表需要重新加载
 */
public class DocVisitRefreshEvent {
}
