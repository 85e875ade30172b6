package com.rennevan.visit.eventbus;

/**
 * 登录成功的通知
 */
public class LoginSuccessEvent {
}
