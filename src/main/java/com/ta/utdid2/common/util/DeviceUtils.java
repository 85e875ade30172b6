/*
 * Reads ANDROID_ID and the Wi-Fi MAC address, turning null results and any exception into an empty
 * string so callers never get null.
 */
package com.ta.utdid2.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 设备标识读取
 */
public class DeviceUtils {

	/**
	 * ANDROID_ID，读不到时为 ""
	 */
	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * WiFi MAC 地址，无权限或读不到时为 ""
	 */
	public static String getWifiMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			// A missing Wi-Fi manager or connection info falls through to the same empty result.
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
