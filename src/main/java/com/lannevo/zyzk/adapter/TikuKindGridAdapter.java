/*
 * Builds a grid of question-bank categories, one inflated cell per entry showing its tname. Each
 * cell gets its own click listener. If no user is logged in, the click opens the login screen.
 * Otherwise it posts the category object on the default EventBus, so any registered subscriber for
 * that type receives the choice. The list must be non-null, as getCount reads it unchecked.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.TikuKindNewListSubResponseBean.Fenleits;
import com.lannevo.zyzk.ui.LoginActivity;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TikuKindGridAdapter extends BaseAdapter {
	
	  private List<Fenleits> items;
	  
	  private Context context;

	  public TikuKindGridAdapter(Context context, List<Fenleits> items) {
		  this.items = items;
		  this.context = context;
	  }

	  @Override
	  public int getCount() {
		  return items.size();
	  }

	  @Override
	  public Object getItem(int position) {
		  return items.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
		  return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  View parentLayout = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, null);
		  TextView tv = (TextView) parentLayout.findViewById(R.id.child_tv);
		  // Declared final so the anonymous listener can capture this row's entry.
		  final Fenleits fenlei = items.get(position);
		  tv.setText(fenlei.tname);
		  // The listener is attached to the whole cell, so a tap anywhere on it counts as picking
		  // the category.
		  parentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Not logged in: open the login screen instead of selecting the category
					if (VisitApp.currentUser == null) {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						// The login state is read at click time rather than bind time, so logging
						// in after the grid is shown takes effect without rebinding.
						EventBus.getDefault().post(fenlei);	
					}
				}
			});
		  return parentLayout;
	  }
	}
