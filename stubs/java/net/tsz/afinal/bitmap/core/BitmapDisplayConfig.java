package net.tsz.afinal.bitmap.core;

/**
 * Stand-in for afinal's BitmapDisplayConfig (the library is not served): the app only creates it
 * with its defaults, so it is an empty bean.
 */
public class BitmapDisplayConfig {
}
