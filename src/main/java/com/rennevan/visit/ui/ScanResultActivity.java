/*
 * Displays the "result" string extra from the launching intent as plain text in one TextView.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lannevo.zyzk.R;

/**
 * 扫描结果页面
 */

public class ScanResultActivity extends BaseActivity{
    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_result,"扫描结果");
        resultView = (TextView)findViewById(R.id.tv_1);
        String result = getIntent().getStringExtra("result");
        resultView.setText(result);
    }
}
