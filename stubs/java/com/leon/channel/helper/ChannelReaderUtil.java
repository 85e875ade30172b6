package com.leon.channel.helper;

import android.content.Context;

/**
 * Stand-in for VasDolly's ChannelReaderUtil (not served): no APK signing block to read here, so
 * there is no channel.
 */
public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
