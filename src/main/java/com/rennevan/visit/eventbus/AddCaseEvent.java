package com.rennevan.visit.eventbus;

/**
 * 病例已添加或已删除的通知（病例列表重新加载）
 */
public class AddCaseEvent {
}
