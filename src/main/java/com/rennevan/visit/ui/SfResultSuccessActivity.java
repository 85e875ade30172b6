/*
 * Shows the recognised prescription words, read from the "sfresult" string-list extra set by
 * SfLoadingActivity, as labels in a LabelsView.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lannevo.zyzk.R;
import com.rennevan.visit.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 识方结果成功
 */
public class SfResultSuccessActivity extends BaseActivity {
	
	private List<String> resultWords = new ArrayList<String>();
	
	private LabelsView labelsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sf_result, "识方结果");	
		Intent intent = getIntent();
		// Replaces the initial empty list with the words that were passed in.
		resultWords = intent.getStringArrayListExtra("sfresult");
		labelsView = (LabelsView) findViewById(R.id.sf_result_lv);
		labelsView.setContent(resultWords);	
	}

}
