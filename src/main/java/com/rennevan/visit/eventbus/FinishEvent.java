package com.rennevan.visit.eventbus;

/**
 * 评价完成、关闭相关界面的通知
 */
public class FinishEvent {
}
