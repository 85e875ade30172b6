package com.uraroji.garage.android.lame;

/**
 * Stand-in for SimpleLame, the JNI wrapper of the LAME mp3 encoder (native code that can't be had
 * here): it encodes nothing; encode and flush return 0 bytes.
 */
public class SimpleLame {

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
