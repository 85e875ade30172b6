package com.lannevo.zyzk.iflytek;

/**
 * 语音播报
 */
public class VoicePlayer {
}
