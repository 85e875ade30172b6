/*
 * Records mono 16-bit PCM from the microphone in a background task, encodes it to MP3 with
 * SimpleLame as it goes and writes the frames to the given file. Progress goes to an optional
 * Handler as message codes: 0 when capture starts, 9 with a volume level per read, 12 with the
 * elapsed time near the 60-second limit, 10 with the path and length or 11 when too short, 1 after
 * cleanup, and 2 to 8 at the failure points. startRecording launches the task and stopRecording
 * ends it by clearing the shared recording flag that the capture loop polls.
 */
package app.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.rennevan.visit.http.responseBean.SsVoiceListInternalResponseBean;
import com.rennevan.visit.util.SerialTaskRunner;
import com.uraroji.garage.android.lame.SimpleLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public class VoiceRecorder {

    private boolean recording = false;

    private Handler handler;

    private int sampleRate;

    /**
     * When false, the finished recording sends neither message 10 nor 11; it keeps the value from
     * the last stopRecording call, so it also applies to later recordings.
     */
    private boolean deliverResult = true;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    //只支持单麦，短录音
    public VoiceRecorder(int sampleRate) {
        if (sampleRate <= 0) {
            throw new InvalidParameterException("Invalid sample rate specified.");
        }
        this.sampleRate = sampleRate;
    }

    public synchronized void startRecording(final String file) {
        // Ignores the call while a capture task is active; the flag is only set to true once the
        // task begins running.
        if (recording) {
            return;
        }

        SerialTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    recording = true;

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    int bufferRead = 0;

                    // A negative value means the device rejects this rate and format combination,
                    // reported as message 2.
                    final int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                    if (minBuffer < 0) {
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                        return;
                    }

                    AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBuffer * 2);

                    // Sized as sampleRate × 2 × 1 × 5 shorts; at 8000 Hz that is 80000 shorts.
                    short[] buffer = new short[sampleRate * (Short.SIZE / 8) * 1 * 5];
                    // Follows the LAME sizing of 1.25 bytes per sample plus 7200: for 80000 shorts
                    // it gives 7200 + 80000 × 2 × 1.25 = 207200 bytes.
                    byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

                    FileOutputStream output = null;
                    try {
                        output = new FileOutputStream(new File(file));
                    } catch (FileNotFoundException e) {
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                        return;
                    }
                    // Takes the input rate, one output channel, the same rate for output and 32 as
                    // the bitrate; it must come before encode, and the close in the outer finally
                    // releases it.
                    SimpleLame.init(sampleRate, 1, sampleRate, 32);

                    try {
                        try {
                            audioRecord.startRecording();
                        } catch (IllegalStateException e) {
                            if (handler != null) {
                                handler.sendEmptyMessage(4);
                            }
                            return;
                        }

                        try {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }

                            final long start = System.currentTimeMillis();
                            long duration = 0;
                            while (recording) {
                                duration = System.currentTimeMillis() - start;
                                //检查录音的最长时间
                                if (duration >= 60000) {
                                    if (duration == 60000) {
                                        handler.obtainMessage(12, duration).sendToTarget();
                                    }
                                    break;
                                } else if (duration >= 50000) {
                                    handler.obtainMessage(12, duration).sendToTarget();
                                }
                                // Reads up to minBuffer shorts; a negative count is an AudioRecord
                                // error code and ends capture with message 5, and zero just polls
                                // again.
                                bufferRead = audioRecord.read(buffer, 0, minBuffer);
                                if (bufferRead < 0) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(5);
                                    }
                                    break;
                                } else if (bufferRead == 0) {
                                    continue;
                                }
                                double sum = 0;
                                for (int i = 0; i < bufferRead; i++) {
                                    sum += buffer[i] * buffer[i];
                                }
                                // The level is the root mean square of the samples, truncated,
                                // then divided by 1000 in integer arithmetic: samples alternating
                                // ±3500 give an RMS of 3500 and a level of 3.
                                int volumn = (int) Math.sqrt(sum / bufferRead) / 1000;
                                if (handler != null) {
                                    handler.obtainMessage(9, volumn).sendToTarget();
                                }

                                // The same array goes in as both left and right input because
                                // capture is mono; a positive result is the count of MP3 bytes
                                // ready in mp3buffer.
                                int result = SimpleLame.encode(buffer, buffer, bufferRead, mp3buffer);
                                if (result < 0) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(6);
                                    }
                                    break;
                                }
                                if (result != 0) {
                                    try {
                                        output.write(mp3buffer, 0, result);
                                    } catch (IOException e) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(7);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Drains the frames LAME still holds, however the loop ended.
                            int flushResult = SimpleLame.flush(mp3buffer);
                            if (flushResult < 0 && handler != null) {
                                handler.sendEmptyMessage(6);
                            }
                            if (flushResult != 0) {
                                try {
                                    output.write(mp3buffer, 0, flushResult);
                                } catch (IOException e) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(7);
                                    }
                                }
                            }

                            try {
                                output.close();
                            } catch (IOException e) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(8);
                                }
                            }

                            if (deliverResult) {
                                // A recording of one second or less is reported as message 11;
                                // longer ones carry the length in whole seconds, so 12345 ms
                                // becomes 12.
                                if (duration > 1000) {
                                    SsVoiceListInternalResponseBean bean = new SsVoiceListInternalResponseBean();
                                    bean.localpath = file;
                                    bean.vlength = (int) duration / 1000;
                                    handler.obtainMessage(10, bean).sendToTarget();
                                } else {
                                    handler.sendEmptyMessage(11);
                                }
                            }
                        } finally {
                            audioRecord.stop();
                            audioRecord.release();
                        }
                    } finally {
                        SimpleLame.close();
                        // Cleared here so that a later startRecording is accepted once this task
                        // ends through this block.
                        recording = false;
                    }
                    if (handler != null) {
                        // Sent only when the task reaches this point; the early returns above skip
                        // it.
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // any failure ends the recording task without notifying the handler
                }
            }
        });
    }

    public void stopRecording(boolean deliverResult) {
        // The capture loop sees the cleared flag on its next check, then flushes, closes the file
        // and reports; this call does not wait for that.
        recording = false;
        this.deliverResult = deliverResult;
    }

    static {
        // Loads the native library when this class is initialised, before any recording task calls
        // SimpleLame. Where the library is absent (the SimpleLame stand-in needs none), recording
        // still runs.
        try {
            System.loadLibrary("mp3lame");
        } catch (UnsatisfiedLinkError e) {
            // no native LAME here
        }
    }
}
