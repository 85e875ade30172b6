package com.rennevan.visit.eventbus;

/**
 * 团队已无待审核申请的通知（隐藏申请提示栏）
 */
public class DismissWarnEvent {
}
