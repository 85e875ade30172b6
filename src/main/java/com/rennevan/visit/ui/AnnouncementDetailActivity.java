/*
 * Shows the "annoucement" string extra under the title "公告" in one text view.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lannevo.zyzk.R;

public class AnnouncementDetailActivity extends BaseActivity {

    TextView announcementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_announcement, "公告");

        // A missing extra gives null, and the text view shows empty text.
        String annoucement = getIntent().getStringExtra("annoucement");
        announcementView = (TextView) findViewById(R.id.tv_name);
        announcementView.setText(annoucement);

    }


}
