package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (a location service with native code
 * that can't be had here).
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
