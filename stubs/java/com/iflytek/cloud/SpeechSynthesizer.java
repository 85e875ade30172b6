/*
 * No buffer, progress or event callbacks are ever made, unlike the SDK, which reports buffering
 * and playback progress while it speaks. startSpeaking always returns 0, and createSynthesizer
 * calls onInit(0) before it returns.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek MSC's SpeechSynthesizer (text-to-speech over a speech service with native
 * code that can't be had here): nothing is spoken; startSpeaking reports onSpeakBegin and then
 * onCompleted(null) on the main thread, as if the text had been read to its end.
 */
public class SpeechSynthesizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SynthesizerListener mListener;
    private boolean mSpeaking;

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener listener = mListener;
            mSpeaking = false;
            mListener = null;
            if (listener != null) {
                listener.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        mListener = listener;
        mSpeaking = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == listener && listener != null) {
                    listener.onSpeakBegin();
                }
            }
        });
        mHandler.post(mComplete);
        return 0;
    }

    public void pauseSpeaking() {
        if (mSpeaking) {
            mHandler.removeCallbacks(mComplete);
            if (mListener != null) {
                mListener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        if (mSpeaking) {
            if (mListener != null) {
                mListener.onSpeakResumed();
            }
            mHandler.post(mComplete);
        }
    }

    public void stopSpeaking() {
        mHandler.removeCallbacks(mComplete);
        mSpeaking = false;
        mListener = null;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
