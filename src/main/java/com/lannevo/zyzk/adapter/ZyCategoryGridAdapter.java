/*
 * Builds a grid of categories, one inflated cell per entry showing its title. Tapping a cell opens
 * the list screen, passing the type string given to the constructor together with the tapped
 * category's uuid and title. Every cell of one adapter shares that type. The list must be
 * non-null, since getCount reads it unchecked.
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
import com.lannevo.zyzk.http.responsebean.ZyCategoryResponseBean.ZyCategoryInternalResponseBean1;
import com.lannevo.zyzk.ui.ZhongYaoListActivity;

import java.util.List;

public class ZyCategoryGridAdapter extends BaseAdapter {
	
	 private List<ZyCategoryInternalResponseBean1> items;
	 
	 private Context context;
	
	 /**
	  * Fixed for the adapter's lifetime and sent with every click, so all categories in this grid
	  * open with the same type.
	  */
	 private String ctype;
	
	 public ZyCategoryGridAdapter(Context context, List<ZyCategoryInternalResponseBean1> items, String ctype) {
		 this.items = items;
		 this.context = context;
		 this.ctype = ctype;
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
		 // Final so the click listener below captures this cell's category, not one read later by
		 // position.
		 final ZyCategoryInternalResponseBean1 category = items.get(position);
		 tv.setText(category.title);
		 parentLayout.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(context, ZhongYaoListActivity.class);
				 // The three extra keys "ctype", "cuuid" and "name" must match what the opened
				 // screen reads, or it receives nulls.
				 intent.putExtra("ctype", ctype);
				 intent.putExtra("cuuid", category.uuid);
				 intent.putExtra("name", category.title);
				 context.startActivity(intent);
			}
		});
		return parentLayout;
	 }
}
