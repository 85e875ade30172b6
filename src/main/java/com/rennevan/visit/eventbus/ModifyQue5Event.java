package com.rennevan.visit.eventbus;

/**
 * 问诊单舌照已修改的通知
 */
public class ModifyQue5Event {
}
