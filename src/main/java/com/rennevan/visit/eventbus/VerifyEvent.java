package com.rennevan.visit.eventbus;

/**
 * 认证资料已提交的通知
 */
public class VerifyEvent {
}
