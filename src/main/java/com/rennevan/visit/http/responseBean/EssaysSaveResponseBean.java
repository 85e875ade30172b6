/*
 * Returns the int id the server assigned to the saved essay.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 保存随笔的结果
 */
public class EssaysSaveResponseBean extends NewBaseResponseBean {

	public EssaysSaveInternalResponseBean data;

	public static class EssaysSaveInternalResponseBean {
		// 随笔id
		public int essaysid;
	}
}
