package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's InitListener (speech service that can't be had here).
 */
public interface InitListener {

    void onInit(int code);
}
