package com.rennevan.visit.eventbus;

/**
 * 病历照片已修改的通知
 */
public class ModifyQueBlEvent {
}
