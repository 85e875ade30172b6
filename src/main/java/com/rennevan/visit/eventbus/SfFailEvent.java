package com.rennevan.visit.eventbus;

/**
 * 识方失败的通知
 */
public class SfFailEvent {
}
