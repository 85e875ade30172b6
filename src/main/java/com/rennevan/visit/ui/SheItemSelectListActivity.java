/*
 * Shows a server list of tongue types (flag 1) or coating types (flag 2) and returns the tapped
 * item over EventBus, with localType set to that flag, before closing. The footer opens
 * SheTypeAddActivity. Its SheTypeAddEvent triggers a fresh fetch of the list.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PointAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.SheTypeAddEvent;
import com.rennevan.visit.http.responseBean.SheMarkInternalResponseBean1;
import com.rennevan.visit.http.responseBean.SheSelectListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SheItemSelectListActivity extends BaseActivity implements OnItemClickListener{
	
	private ListView selectListView;
    private PointAdapter listAdapter;	
    private TextView footerText;
    private ArrayList<SheMarkInternalResponseBean1> items = new ArrayList<SheMarkInternalResponseBean1>();
	/**
	 * Defaults to -1 when no "flag" extra is given; any value other than 1 or 2 leaves the request
	 * URL empty.
	 */
	private int listType; // 1=舌 2=苔
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_selectlist_she,"舌苔类型");
		initViews();
		listType = getIntent().getIntExtra("flag", -1);
		
		String url = "";
		switch (listType) {
		case 1:  //舌标签类型
			url = ApiUrls.SHE_SELECT_LIST1_URL;
			break;
		case 2:
			url = ApiUrls.SHE_SELECT_LIST2_URL;
			break;
		}
		mHttpExecutor.executeGetRequest(url,SheSelectListResponseBean.class,this,null);
		
	}
	
	/**
	 * Responses are shared by type over the bus, so ones posted for other screens are ignored; the
	 * list is replaced, not appended.
	 */
	public void onEventMainThread(SheSelectListResponseBean event){
		if (event.requestParams.posterClass != SheItemSelectListActivity.class) {
			return;
		}
		items.clear();
		items.addAll(event.data);
		listAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//将所选类型发送给上一页
	     SheMarkInternalResponseBean1 selectBean = items.get(position);
	     // Marks which slot the choice fills, so the receiver can tell a tongue item from a
	     // coating item.
	     selectBean.localType = listType;
	     EventBus.getDefault().post(selectBean);
	     finish();
	}
	
	private void initViews(){
		selectListView = (ListView)findViewById(R.id.select_list);
		footerText = (TextView)findViewById(R.id.she_footer_tv);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SheItemSelectListActivity.this,SheTypeAddActivity.class);
				intent.putExtra("flag",listType);
				startActivity(intent);
			}
		});
		selectListView.setOnItemClickListener(this);
		// The adapter holds the same items list, so the clear and addAll above followed by a
		// notify refresh the display.
		listAdapter = new PointAdapter(this,items);
		selectListView.setAdapter(listAdapter);	
	}
	
	//新增加类型成功后，重新拉数据
	public void onEventMainThread(SheTypeAddEvent event){
		// Adopts the flag of the newly added type, so later picks are tagged with it.
		listType = event.flag;
		String url = "";
		switch (listType) {
		case 1:
			url = ApiUrls.SHE_SELECT_LIST1_URL;
			break;
		case 2:
			url = ApiUrls.SHE_SELECT_LIST2_URL;
			break;
		}
		mHttpExecutor.executeGetRequest(url,SheSelectListResponseBean.class,this,null);
		
	}

}
