package com.rennevan.visit.eventbus;

/**
 * 调理方案已保存的通知
 */
public class TfFinishEvent {
}
