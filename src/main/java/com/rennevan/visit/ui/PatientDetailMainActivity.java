/*
 * Hosts three fragments in a FragmentTabHostEx whose tab strip is hidden, and a RadioGroup
 * switches between them by tag. uid and bdocuid are read from the intent and exposed through
 * public getters. The title-bar "添加" button opens CaseAddActivity with the same two values; it is
 * visible only to users of type "doc", and only while the first tab is selected. onCreate must
 * read the extras before wiring the views, build the views before the tabs, and register the radio
 * listener last.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BlglFragment;
import com.rennevan.visit.fragments.PatientCaseListFragment;
import com.rennevan.visit.fragments.TwzxFragment;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.widget.FragmentTabHostEx;

public class PatientDetailMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public FragmentTabHostEx tabHost;
    /**
     * Index i must match the i-th tab added in setupTabs, since setupTabs checks
     * radioButtons[currentIndex] for tab currentIndex.
     */
    public RadioButton[] radioButtons;
    private RadioGroup radioGroup;
    /**
     * Nothing here assigns it, so it keeps the int default 0 and the screen opens on the first
     * tab.
     */
    private int currentIndex ;
    private RadioButton blglRadio;
    private RadioButton yltfRadio;
    private RadioButton twwzRadio;
    private String uid;
    private String bdocuid;
    private void addListener() {
        radioGroup.setOnCheckedChangeListener(this);
    }
    private void setupTabs() {
        tabHost.setup(this,
                this.getSupportFragmentManager(), R.id.realtabcontent);
        // The built-in tab strip is hidden, so the RadioGroup serves as the only tab bar.
        tabHost.getTabWidget().setVisibility(View.GONE);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("blgl").setIndicator("blgl");
        tabHost.addTab(tabSpec, BlglFragment.class, null);
        tabSpec = tabHost.newTabSpec("yltf").setIndicator("yltf");
        tabHost.addTab(tabSpec, PatientCaseListFragment.class, null);
        tabSpec = tabHost.newTabSpec("twwz").setIndicator("twwz");
        tabHost.addTab(tabSpec, TwzxFragment.class, null);
        // Uses radioButtons, which is filled in initViews; calling this before initViews would
        // fail on a null array.
        tabHost.setCurrentTab(currentIndex);
        radioButtons[currentIndex].setChecked(true);
    }
    private void initViews() {
        tabHost = (FragmentTabHostEx) findViewById(R.id.tabhost);
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        blglRadio = (RadioButton) findViewById(R.id.radio_blgl);
        yltfRadio = (RadioButton) findViewById(R.id.radio_yltf);
        twwzRadio = (RadioButton) findViewById(R.id.radio_twwz);
        radioButtons = new RadioButton[] { blglRadio, yltfRadio, twwzRadio };
        // Calling equals on the literal gives false, not an exception, when the user type is null.
        if("doc".equals(VisitApp.getCurrentUser().getType())){
            title_right_tv.setVisibility(View.VISIBLE);
        }else{
            title_right_tv.setVisibility(View.GONE);
        }
        title_right_tv.setText("添加");
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent =new Intent(PatientDetailMainActivity.this,CaseAddActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("bdocuid", bdocuid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int id) {
        if (id == R.id.radio_blgl) {
            // Only doctors get the button back; for other users it stays hidden, as initViews left
            // it.
            if("doc".equals(VisitApp.getCurrentUser().getType())){
                title_right_tv.setVisibility(View.VISIBLE);
            }
            tabHost.setCurrentTabByTag("blgl");
        } else if (id == R.id.radio_yltf) {
            // The add button applies only to the first tab, so it is hidden on the other two for
            // every user.
            title_right_tv.setVisibility(View.GONE);
            tabHost.setCurrentTabByTag("yltf");
        } else if (id == R.id.radio_twwz) {
            title_right_tv.setVisibility(View.GONE);
            tabHost.setCurrentTabByTag("twwz");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid=getIntent().getStringExtra("uid");
        bdocuid=getIntent().getStringExtra("bdocuid");
        final HttpExecutor httpExecutor = ((VisitApp) getApplicationContext()).httpExecutor;
        setContentView(R.layout.layout_patient_main_detail,"病例");
        initViews();
        setupTabs();
        // Registered after setupTabs, so checking the first radio during setup does not route
        // through onCheckedChanged; setupTabs has already set the tab directly.
        addListener();
    }
    public void onEventMainThread(NewBaseResponseBean responseBean) {
        if (responseBean == null)
            return;
        if(responseBean.requestParams.posterClass!= PatientDetailMainActivity.class){
            return;
        }
    }
    public String getBdocuid(){
        return bdocuid;
    }
    public String getUid(){
        return uid;
    }
}
