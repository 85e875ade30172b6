package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's SpeechError (speech service that can't be had here): the stand-in
 * synthesizer never fails, so it is never made.
 */
public class SpeechError extends Exception {
}
