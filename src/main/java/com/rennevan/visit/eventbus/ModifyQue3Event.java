package com.rennevan.visit.eventbus;

/**
 * 问诊单脉搏已修改的通知
 */
public class ModifyQue3Event {
}
