package com.rennevan.visit.eventbus;

/**
 * 问诊单流程结束的通知
 */
public class EndRegistrationEvent {
}
