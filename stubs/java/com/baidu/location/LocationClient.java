package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a location service with native code that
 * can't be had here): it delivers nothing on its own.
 * Test hook: setTestLocation(BDLocation) gives a location that every started client delivers to
 * its listeners on the main thread (at once if started, else on start()); null removes it.
 */
public class LocationClient {

    private static final List<LocationClient> sStarted = new ArrayList<>();
    private static BDLocation sTestLocation;

    private final List<BDLocationListener> mListeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    /** Test hook: the location the started clients deliver; null for none. */
    public static void setTestLocation(BDLocation location) {
        List<LocationClient> started;
        synchronized (LocationClient.class) {
            sTestLocation = location;
            started = new ArrayList<>(sStarted);
        }
        if (location != null) {
            for (LocationClient client : started) {
                client.deliver(location);
            }
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        BDLocation location;
        synchronized (LocationClient.class) {
            if (!sStarted.contains(this)) {
                sStarted.add(this);
            }
            location = sTestLocation;
        }
        if (location != null) {
            deliver(location);
        }
    }

    public void stop() {
        synchronized (LocationClient.class) {
            sStarted.remove(this);
        }
    }

    private void deliver(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.class) {
                    if (!sStarted.contains(LocationClient.this)) {
                        return;
                    }
                }
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
