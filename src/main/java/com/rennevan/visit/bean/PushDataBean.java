package com.rennevan.visit.bean;

/**
 * 推送消息内容
 */
public class PushDataBean {
}
