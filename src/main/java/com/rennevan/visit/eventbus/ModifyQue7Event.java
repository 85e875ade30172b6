package com.rennevan.visit.eventbus;

/**
 * 问诊单化验单已修改的通知
 */
public class ModifyQue7Event {
}
