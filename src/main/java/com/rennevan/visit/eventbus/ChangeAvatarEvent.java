package com.rennevan.visit.eventbus;

/**
 * 头像已更换的通知
 */
public class ChangeAvatarEvent {
}
