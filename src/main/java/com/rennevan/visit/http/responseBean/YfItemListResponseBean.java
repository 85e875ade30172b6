/*
 * Prescription list reply. Each Serializable entry holds, as plain strings, the prescription's
 * name, source, formula, efficacy, chief complaint, present symptoms, and both the
 * Chinese-medicine and Western diagnoses.
 */
package com.rennevan.visit.http.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 药方列表
 */
public class YfItemListResponseBean extends NewBaseResponseBean {

	public List<YfItemListInternalResponseBean> data;

	public static class YfItemListInternalResponseBean implements Serializable {
		// 方名
		public String chffm;

		// 出处
		public String finame;

		// 处方
		public String chffjzc;

		// 功效
		public String chtitle;

		// 主诉
		public String chpzhusu;

		// 刻下症
		public String chpkexia;

		// 中医诊断
		public String chfzyzd;

		// 西医诊断
		public String chfxyzd;
	}
}
