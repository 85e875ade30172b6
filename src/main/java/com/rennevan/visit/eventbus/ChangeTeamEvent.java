package com.rennevan.visit.eventbus;

/**
 * 团队成员有变动的通知
 */
public class ChangeTeamEvent {
}
