/*
 * Shows the general settings layout under its string title; setupViews has an empty body, so
 * nothing more is wired up.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;

import com.lannevo.zyzk.R;

public class GeneralActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_general, getString(R.string.general));
		mContext = this;
		setupViews();
	}

	private void setupViews() {
	}

}
