package com.lannevo.zyzk.eventbus;

/**
 * 开始收听的通知
 */
public class VoicePlayEvent {
	// 播放器所在的界面
	public Object owner;
}
