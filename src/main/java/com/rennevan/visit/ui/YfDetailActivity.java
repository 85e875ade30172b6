/*
 * Shows one item passed in as a serialized bean, using its chffm as the screen title and writing
 * seven of its fields, each under a bracketed label, into separate text views.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean.YfItemListInternalResponseBean;

/**
 * 药方基本信息
 * @类名 YfDetailActivity.java
 */
public class YfDetailActivity extends BaseActivity {
	TextView sourceView;// 出处
	private TextView prescriberView;// 处方
	private TextView effectView;// 功效
	private TextView mainSymptomView;// 主诉
	private TextView symptomView;// 刻下症
	private TextView tcmDiagnosisView;// 中医诊断
	private TextView westDiagnosisView;// 西医诊断

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Callers must put a YfItemListInternalResponseBean under "yfdetail"; without it bean is
		// null and the next line throws.
		YfItemListInternalResponseBean bean = (YfItemListInternalResponseBean) getIntent().getSerializableExtra("yfdetail");
		
		setContentView(R.layout.layout_yf_item_detail, bean.chffm);
		sourceView = (TextView) findViewById(R.id.tv_1);
		prescriberView = (TextView) findViewById(R.id.tv_2);
		effectView = (TextView) findViewById(R.id.tv_3);
		mainSymptomView = (TextView) findViewById(R.id.tv_4);
		symptomView = (TextView) findViewById(R.id.tv_5);
		tcmDiagnosisView = (TextView) findViewById(R.id.tv_6);
		westDiagnosisView = (TextView) findViewById(R.id.tv_7);
		
		// String concatenation turns a null field into the text "null" after its label, so a
		// missing value still shows the label.
		sourceView.setText("【出处】" + bean.finame);
		prescriberView.setText("【处方】" + bean.chffjzc);
		effectView.setText("【功效】" + bean.chtitle);
		mainSymptomView.setText("【主诉】" + bean.chpzhusu);
		symptomView.setText("【刻下症】" + bean.chpkexia);
		tcmDiagnosisView.setText("【中医诊断】" + bean.chfzyzd);
		westDiagnosisView.setText("【西医诊断】" + bean.chfxyzd);
	}
}
