/*
 * Plays one voice clip at a time through a single shared MediaPlayer and swaps the tapped
 * ImageView between an animated playing drawable and a still idle one. togglePlayback is the entry
 * point: tapping the current view stops or restarts it, while tapping another view stops the
 * current clip first and then starts the new one. The fields playing, currentView and left carry
 * that state between calls, and audio focus is requested before each start and abandoned whenever
 * a view returns to idle.
 */
package app.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.lannevo.zyzk.R;

import java.io.IOException;

public class VoicePlayer {

    private static volatile VoicePlayer instance;

    private Context context;

    private VoicePlayer(Context context) {
        this.context = context;
    }

    /**
     * The Context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static VoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                instance = new VoicePlayer(context);
            }
        }
        return instance;
    }

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean playing = false;
    private ImageView currentView;
    /**
     * Whether currentView uses the left-side drawables, remembered so that stopping it later
     * restores the matching idle image.
     */
    private boolean left = false;

    /**
     * Requests (true) or abandons (false) transient audio focus.
     *
     * @return true if the request or abandonment was granted
     */
    public boolean requestAudioFocus(boolean request) {
        if (context == null) {
            return false;
        }
        boolean granted = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (request) {
            // With no listener passed, the player is not told when another app takes focus.
            granted = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            granted = audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return granted;
    }

    public void togglePlayback(final String path, final ImageView view, boolean left) {
        //比较停止或正在运行的ImageView是否一致
        if (this.currentView == view) {
            if (!playing) {
                playing = true;
                if (left) {
                    this.left = true;
                } else {
                    this.left = false;
                }
                startPlayback(path, view, left);
            } else {
                playing = false;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                showIdleView(currentView, left);
            }
        } else {
            if (playing) {
                mediaPlayer.stop();
                showIdleView(currentView, this.left);
            } else {
                playing = true;
            }
            if (left) {
                this.left = true;
            } else {
                this.left = false;
            }

            currentView = view;
            startPlayback(path, view, left);
        }
    }

    private void startPlayback(final String path, final ImageView view, final boolean left) {

        if (left) {
            view.setImageResource(R.drawable.record_play_l);
        } else {
            view.setImageResource(R.drawable.record_play_r);
        }
        // The cast holds only while the playing drawables are animation lists; starting the
        // animation is posted to the view's message queue instead of being called here.
        final AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        view.post(new Runnable() {

            @Override
            public void run() {
                animation.start();
            }
        });
        // Returns the shared player to its idle state, the only state in which setDataSource is
        // accepted, whatever clip it held before.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    showIdleView(view, left);
                }
            });
            requestAudioFocus(true);
            // prepare blocks the calling thread until the file is ready; a file that cannot be
            // read lands in the catch below, which restores the idle image.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
        } catch (IOException e) {
            showIdleView(view, left);
        }
    }

    private void showIdleView(final ImageView view, boolean left) {
        requestAudioFocus(false);
        if (left) {
            view.setImageResource(R.drawable.chat_voice_reading_l_3);
        } else {
            view.setImageResource(R.drawable.chat_voice_reading_r_3);
        }
    }

    public void stop() {
        if (playing) {
            mediaPlayer.stop();
            showIdleView(currentView, this.left);
            playing = false;
        }
    }

}
