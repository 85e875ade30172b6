package com.rennevan.visit.eventbus;

/**
 * 问诊单主诉已修改的通知
 */
public class ModifyQue2Event {
}
