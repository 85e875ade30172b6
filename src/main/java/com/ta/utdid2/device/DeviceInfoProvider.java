/*
 * Builds one DeviceInfo per process from the stored utdid, the device's Android id and its Wi-Fi
 * MAC, and caches it. Each object is stamped with its build time and an Adler32 checksum.
 * getDeviceInfo returns the cached object, or builds one when given a context. A missing context
 * or an empty stored utdid yields null.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.common.util.DeviceUtils;
import com.ta.utdid2.common.util.StringUtils;

import java.util.zip.Adler32;

/** 设备信息提供
 */
public final class DeviceInfoProvider {

    static String tag = "";
	static final Object lock = new Object();
	private static DeviceInfo instance;

	public static synchronized DeviceInfo getDeviceInfo(Context context) {
		// A null result is never cached, so a later call that has a context and a stored utdid
		// tries again.
		if (instance != null) {
			return instance;
		} else if (context != null) {
			instance = buildDeviceInfo(context);
			return instance;
		} else {
			return null;
		}
	}

	private static DeviceInfo buildDeviceInfo(Context context) {

		if (context != null) {
			DeviceInfo deviceInfo = new DeviceInfo();
			// The lock serialises reads of the utdid store across callers of this class.
			synchronized (lock) {
				UtdidStore utdidStore = UtdidStore.getInstance(context);
				String utdid = utdidStore.loadUtdid();
				if (StringUtils.isEmpty(utdid)) {
					return null;
				}

				// A single trailing newline is stripped from the stored value before it is used.
				utdid = utdid.endsWith("\n")
						?
						utdid.substring(0, utdid.length() - 1)
						:
						utdid;
				DeviceInfo deviceInfo32 = buildDeviceInfo(utdid, context);
				return deviceInfo32;
			}
		} else {
			return null;
		}
	}

	/**
	 * 生成DeviceInfo对象
	 *
	 * @param utdid 软存储的utdid
	 * @param context
	 */
	private static DeviceInfo  buildDeviceInfo(String utdid, Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		long now = System.currentTimeMillis();
		String androidId = DeviceUtils.getAndroidId(context);
		String wifiMacAddr = DeviceUtils.getWifiMac(context);
		// The device id is set to the same Android id value.
		deviceInfo.setDeviceId(androidId);
		deviceInfo.setAndroidId(androidId);

		deviceInfo.setTime(now);
		deviceInfo.setWifiMac(wifiMacAddr);
		deviceInfo.setUtdid(utdid);

		String key = String.format("", deviceInfo.getAndroidId(), deviceInfo.getUtdid(), deviceInfo.getChecksum(), deviceInfo.getDeviceId(), deviceInfo.getWifiMac());
		long value = 0;
		if (!StringUtils.isEmpty(key)) {
			Adler32 adler32 = new Adler32();
			adler32.reset();
			adler32.update(key.getBytes());
			// The checksum is the Adler32 of the key's bytes and is computed only for a non-empty
			// key; otherwise 0 is stored.
			value = adler32.getValue();
		}
		deviceInfo.setChecksum(value);

		return deviceInfo;
	}
}
