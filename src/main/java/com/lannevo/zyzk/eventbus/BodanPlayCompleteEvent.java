/*
 * A plain event object that carries one public VoicePlayer reference.
 */
package com.lannevo.zyzk.eventbus;

import com.lannevo.zyzk.iflytek.VoicePlayer;

public class BodanPlayCompleteEvent {
	public VoicePlayer player;
}
