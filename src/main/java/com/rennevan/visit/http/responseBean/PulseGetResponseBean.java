/*
 * Wraps the stored pulse, in beats per minute as an int, in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 已填的脉搏
 */
public class PulseGetResponseBean extends NewBaseResponseBean {

	public PulseGetInternalResponseBean data;

	public static class PulseGetInternalResponseBean {
		// 脉搏（次/分）
		public int pulse;
	}
}
