/*
 * Shows the layout_buy screen titled with the title_ask string; its data setup and listener hooks
 * are empty, and its click handler does nothing for any view.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;

import com.lannevo.zyzk.R;

public class BuyActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy, getString(R.string.title_ask));
        mContext = this;
        initData();
        addListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    private void initData() {

    }


    private void addListener() {

    }
}
