/*
 * Wraps one iFlytek SpeechSynthesizer per instance, created in the constructor and freed by
 * release. It keeps a stopped, playing or paused state, and every change except the one in release
 * goes through setState, which updates the play button icon. bind wires that button so one control
 * starts, pauses or resumes speech. Only a player with index zero or more gets a working delete
 * button and posts completion events. The synthesizer calls back into this object, so onCompleted
 * is what returns the state to stopped after speech ends.
 */
package com.lannevo.zyzk.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.BodanPlayCompleteEvent;
import com.lannevo.zyzk.eventbus.DeleteBodanEvent;
import com.lannevo.zyzk.eventbus.VoicePlayEvent;

import de.greenrobot.event.EventBus;

/**
 * 语音播报
 * 用讯飞语音合成朗读一段文字，界面是一条播放条（include_play_bar）。
 * 开始播放时发出 VoicePlayEvent（owner 为所在界面），由界面记入播单；
 * 播单中的播放器（带序号）读完时发出 BodanPlayCompleteEvent，点删除时发出 DeleteBodanEvent。
 */
public class VoicePlayer implements SynthesizerListener {

	// 状态：0 停止，1 播放中，2 暂停
	private static final int STATE_STOPPED = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 2;

	private Context context;
	// 在播单中的位置，不在播单中为 -1
	private int index = -1;
	private SpeechSynthesizer synthesizer;
	private String content;
	// 内容的uuid
	private String uuid;
	private int state = STATE_STOPPED;
	private ImageView playButton;

	public VoicePlayer(Context context) {
		// -1 marks a player outside any playlist, so bind hides its delete button and onCompleted
		// posts nothing.
		this(context, -1);
	}

	public VoicePlayer(Context context, int index) {
		this.context = context;
		this.index = index;
		// The synthesizer lives as long as this player; release stops and destroys it, and nothing
		// here creates a new one.
		synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
	}

	/**
	 * 绑定播放条：显示标题，播放键开始、暂停或继续；播单中的播放条还可删除。
	 */
	public void bind(View playBar, String title, String uuid) {
		this.uuid = uuid;
		playBar.setVisibility(View.VISIBLE);
		((TextView) playBar.findViewById(R.id.tv_voice_title)).setText(title);
		playButton = (ImageView) playBar.findViewById(R.id.iv_voice_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playing goes to paused, and paused goes back to playing. Stopped starts again
				// from the stored content, but play returns early on null or empty text, so the
				// icon stays on play.
				if (state == STATE_PLAYING) {
					synthesizer.pauseSpeaking();
					setState(STATE_PAUSED);
				} else if (state == STATE_PAUSED) {
					synthesizer.resumeSpeaking();
					setState(STATE_PLAYING);
				} else {
					play(content);
				}
			}
		});
		View deleteButton = playBar.findViewById(R.id.tv_voice_delete);
		deleteButton.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteBodanEvent event = new DeleteBodanEvent();
				// index is read at click time, so a setIndex after bind changes the value posted.
				event.index = index;
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * 换上新的文字，正在播放的停下。
	 */
	public void setContent(String content) {
		this.content = content;
		// stopSpeaking is only called when something is playing or paused; a stopped player just
		// takes the new text and waits for a click.
		if (state != STATE_STOPPED) {
			synthesizer.stopSpeaking();
			setState(STATE_STOPPED);
		}
	}

	/**
	 * 从头朗读这段文字。
	 */
	public void play(String content) {
		// The text is stored before the empty check, so even an empty string replaces the previous
		// content.
		this.content = content;
		if (content == null || content.length() == 0) {
			return;
		}
		synthesizer.startSpeaking(content, this);
		setState(STATE_PLAYING);
		// owner lets receivers tell which screen started playback.
		VoicePlayEvent event = new VoicePlayEvent();
		event.owner = context;
		EventBus.getDefault().post(event);
	}

	public void stop() {
		synthesizer.stopSpeaking();
		setState(STATE_STOPPED);
	}

	public void release() {
		synthesizer.stopSpeaking();
		synthesizer.destroy();
		// state is assigned directly rather than through setState, so the button icon is left
		// unchanged.
		state = STATE_STOPPED;
	}

	public int getState() {
		return state;
	}

	public String getContent() {
		return content;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private void setState(int state) {
		this.state = state;
		if (playButton != null) {
			// Only the playing state shows the pause icon; paused and stopped both show play.
			playButton.setImageResource(state == STATE_PLAYING ? R.drawable.icon_voice_pause : R.drawable.icon_voice_play);
		}
	}

	@Override
	public void onSpeakBegin() {
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	}

	@Override
	public void onSpeakPaused() {
	}

	@Override
	public void onSpeakResumed() {
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
	}

	/**
	 * 读完：回到停止；播单中的播放器通知播单放下一条。
	 */
	@Override
	public void onCompleted(SpeechError error) {
		// error is not inspected, so both a normal end and a failed synthesis return the player to
		// stopped.
		setState(STATE_STOPPED);
		if (index >= 0) {
			BodanPlayCompleteEvent event = new BodanPlayCompleteEvent();
			event.player = this;
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}
}
