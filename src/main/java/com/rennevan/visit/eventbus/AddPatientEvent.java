package com.rennevan.visit.eventbus;

/**
 * 病人已添加或已更新的通知（病人列表重新加载）
 */
public class AddPatientEvent {
}
