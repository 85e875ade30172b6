/*
 * Mutable holder for one device's identifiers, creation time, soft-stored utdid and checksum, with
 * no logic or validation of its own.
 */
package com.ta.utdid2.device;

/**
 * 设备信息
 */
public class DeviceInfo {
	// 设备id
	private String deviceId;

	// ANDROID_ID
	private String androidId;

	// 生成时间（毫秒）
	private long time;

	// WiFi MAC 地址
	private String wifiMac;

	// 软存储的utdid
	private String utdid;

	// 校验值
	private long checksum;

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * String fields stay null and long fields stay 0 until their setters are called.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getUtdid() {
		return utdid;
	}

	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}

	public long getChecksum() {
		return checksum;
	}

	/**
	 * Stored exactly as given; nothing here computes it or checks it against the other fields.
	 */
	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}
}
