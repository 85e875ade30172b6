package com.rennevan.visit.eventbus;

/**
 * 话题发布成功的通知
 */
public class AddTopicEvent {
}
