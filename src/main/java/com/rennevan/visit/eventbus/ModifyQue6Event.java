package com.rennevan.visit.eventbus;

/**
 * 问诊单面照已修改的通知
 */
public class ModifyQue6Event {
}
