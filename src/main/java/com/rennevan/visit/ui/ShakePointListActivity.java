/*
 * Lists the current user's shake points in a pull-to-refresh list and lets the user add, edit or
 * delete them. Loading sends a GET for the first 30 entries, and each response replaces
 * shakePoints wholesale. Additions and edits happen in PersonalInfoEdit2Activity, and a
 * ChangeEditContentEvent carrying the shake-point title triggers a reload. Deletion takes three
 * steps: a long press records the index and asks for confirmation, confirming posts that item's
 * id, and the delete response removes the recorded index locally. Click positions from the
 * refreshable view run one ahead of shakePoints indices.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import app.adapter.ShakePointAdapter2;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.ShakePoint;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.http.requestBean.DelShakePointRequestBean;
import com.rennevan.visit.http.responseBean.DelShakeResponseBean;
import com.rennevan.visit.http.responseBean.ShakePointListResponseBean;
import com.rennevan.visit.widget.CustomMessageDialog;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 晃晃点列表
 */
public class ShakePointListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener {
	
	private PullToRefreshListView pullListView;
	
	private ListView listView;
	
	private ShakePointAdapter2 adapter;
	
	private List<ShakePoint> shakePoints = new ArrayList<ShakePoint>();
	
	/**
	 * Start offset for loadShakePoints; nothing here changes it from 0.
	 */
	private int pageStart = 0;
	
	/**
	 * Index into shakePoints chosen by the last long press, or -1 until one occurs; the delete
	 * response removes this index.
	 */
	private int pendingDeletePosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shakepoint, getString(R.string.title_shakepoint));
		initViews();
		addListener();
		loadShakePoints();
	}
	
	private void addListener() {
		title_right_tv.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	private void initViews() {
		title_right_tv.setText("新增");
		pullListView = (PullToRefreshListView) findViewById(R.id.shakepoint_pull_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullListView.getRefreshableView();
		adapter = new ShakePointAdapter2(mContext, shakePoints);
		listView.setAdapter(adapter);
	}
	
	private void deleteShakePoint(int shakeId) {
		DelShakePointRequestBean request = new DelShakePointRequestBean();
		VisitApp.getInstance();
		request.uid = VisitApp.getCurrentUser().getUid();
		request.shakeid = shakeId;
		mHttpExecutor.executePostRequest(ApiUrls.DEL_SHAKE_POINT_URL, request, DelShakeResponseBean.class, 
				ShakePointListActivity.this, null);
	}
	
	private void confirmDelete(final int position) {
		final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
		dialog.setMessage(R.string.delete_sure);
		dialog.setCancelButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkButton(R.string.ok_btn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Guards against the list having shrunk, for example through a reload, between the
				// long press and the confirmation.
				if (shakePoints.size() <= position) {
					return;
				}
				deleteShakePoint(shakePoints.get(position).id);
			}
		});
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv_base:
			Intent intent = new Intent();
			intent.setClass(mContext, PersonalInfoEdit2Activity.class);
			// Unlike the edit path, no content or shakeid extras are sent; the title is the string
			// that ChangeEditContentEvent is matched against.
			intent.putExtra("title", getString(R.string.edit_shakepoint));			
			startActivity(intent);			
			break;
		}
	}
	
	public void onEventMainThread(ShakePointListResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != ShakePointListActivity.class) {
			return;
		}
		
		// Each response replaces the whole list, and this handler does not look at the response
		// status.
		shakePoints.clear();
		shakePoints.addAll(response.data);
		adapter.notifyDataSetChanged();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of indices; for example, with 5 items, position 5 reads
		// shakePoints.get(4) and position 6 is rejected.
		if (shakePoints.size() < position) {
			return;
		}
		ShakePoint shakePoint = shakePoints.get(position - 1);		
		Intent intent = new Intent();
		intent.setClass(mContext, PersonalInfoEdit2Activity.class);
		intent.putExtra("title", getString(R.string.edit_shakepoint));
		intent.putExtra("content", shakePoint.shakecontent);
		intent.putExtra("shakeid", shakePoint.id);
		startActivity(intent);
	}	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is not an item and is left unconsumed; for example, position 3 asks to delete
		// index 2.
		if (position >= 1) {
			confirmDelete(position - 1);
			// Set right after the dialog opens; showing it does not block, so the value is in
			// place before any confirming click.
			pendingDeletePosition = position - 1;
			return true;
		}
		return false;		
	}
	
	private void loadShakePoints() {
		String url = ApiUrls.SHAKE_POINT_LIST_URL + "?uid=" + VisitApp.getCurrentUser().getUid()
				+ "&start=" + pageStart + "&size=" + 30;
		mHttpExecutor.executeGetRequest(url, ShakePointListResponseBean.class, this, null);
	}
	
	public void onEventMainThread(DelShakeResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != ShakePointListActivity.class) {
			return;
		}
		// The local list is updated from the recorded index rather than by fetching the list
		// again.
		if (pendingDeletePosition >= 0) {
			shakePoints.remove(pendingDeletePosition);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onEventMainThread(ChangeEditContentEvent event) {
		if (event == null) {
			return;
		}
		String title = getString(R.string.edit_shakepoint);
		// Only edits made under the shake-point title reload the list; edit events from other
		// screens are ignored.
		if (event.title.equals(title)) {
			loadShakePoints();
		}
	}
}
