/*
 * Edits one tongue/coating mark passed in as the Serializable "data" extra, which holds a tongue
 * slot (skind) and a coating slot (tkind). Each row opens SheItemSelectListActivity with flag 1 or
 * 2. The chosen item comes back as a SheMarkInternalResponseBean1 event, and its localType decides
 * which slot it fills. Confirm needs a uuid in both slots, then posts the same markData object and
 * finishes.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.SheMarkInternalResponseBean1;
import com.rennevan.visit.http.responseBean.SheMarkResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("CutPasteId") 
public class SheMarkAddActivity extends BaseActivity implements OnClickListener{
	
	private TextView skindView ,tkindView,summaryView;
	
	SheMarkResponseBean.SheMarkInternalResponseBean markData;  //舌苔自定义标签数据
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_she_mark_add,"舌苔类型");	
		markData = (SheMarkResponseBean.SheMarkInternalResponseBean)getIntent().getSerializableExtra("data");
		// Empty slots are replaced by blank beans, so the later name, summary and uuid reads don't
		// hit null.
		if(markData.skind == null){
			markData.skind = new SheMarkInternalResponseBean1(); //初始化舌标签
		}
		
		if(markData.tkind == null){
			markData.tkind = new SheMarkInternalResponseBean1(); //初始化苔标签
		}

		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void initViews(){
		TextView tv1 = (TextView)findViewById(R.id.tv_1);
		 skindView = (TextView)findViewById(R.id.tv_2);
		TextView tv2 = (TextView)findViewById(R.id.tv_3);
		tkindView = (TextView)findViewById(R.id.tv_4);
		summaryView = (TextView)findViewById(R.id.tv_5);
		 // Shows the chosen name, or a prompt if the slot has no non-blank name.
		 skindView.setText(markData != null && markData.skind != null && !CommonUtils.isBlankString(markData.skind.name)?markData.skind.name:"点击选择舌类型");
		tkindView .setText(markData != null && markData.tkind != null && !CommonUtils.isBlankString(markData.tkind.name)?markData.tkind.name:"点击选择苔类型");
		
		// The summary line appears only when a tongue name is already present: both names, then
		// both summaries on a new line.
		if(markData != null && markData.skind != null && markData.skind.name != null)
		{
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(markData.skind.name + markData.tkind.name + "\n" + markData.skind.summary +markData.tkind.summary);
		}
		
		
		findViewById(R.id.layout_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheMarkAddActivity.this,SheItemSelectListActivity.class);
				intent.putExtra("flag",1);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.layout_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheMarkAddActivity.this,SheItemSelectListActivity.class);
				intent.putExtra("flag",2);
				startActivity(intent);
			}
		});
		
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("确定");
		title_right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A slot without a uuid is treated as unselected, including the blank beans
				// created in onCreate.
				if(TextUtils.isEmpty(markData.skind.uuid)){
					ToastUtils.showToast(getApplicationContext(), "请选择舌标签");
					return;
				}
				if(TextUtils.isEmpty(markData.tkind.uuid)){
					ToastUtils.showToast(getApplicationContext(), "请选择苔标签");
					return;
				}
			    EventBus.getDefault().post(markData);  //将结果再进行发送
			    finish();
			}
		});
	}
	
	
	/**
	 * localType 1 fills the tongue slot and 2 the coating slot; any other value changes nothing,
	 * but the labels and summary are still redrawn.
	 */
	public void onEventMainThread(SheMarkInternalResponseBean1 event ){
		int type = event.localType;
		switch(type){
		   case 1 : markData.skind = event; break;
		   case 2:  markData.tkind = event; break;
		}
		skindView.setText(markData != null && markData.skind != null && !CommonUtils.isBlankString(markData.skind.name)?markData.skind.name:"点击选择舌类型");
		tkindView
				.setText(markData != null && markData.tkind != null
						&& !CommonUtils.isBlankString(markData.tkind.name) ? markData.tkind.name
						: "点击选择苔类型");
		// After any selection the summary is always shown, whether or not both slots are chosen.
		summaryView.setVisibility(View.VISIBLE);
		summaryView.setText(markData.skind.name + markData.tkind.name + "\n" + markData.skind.summary +markData.tkind.summary);
	}
	

}
