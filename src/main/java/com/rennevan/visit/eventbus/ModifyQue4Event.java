package com.rennevan.visit.eventbus;

/**
 * 问诊单身体情况已修改的通知
 */
public class ModifyQue4Event {
}
