/*
 * Grid adapter that renders each GujiItem as a book cell with its name, a free badge and a cover
 * image fetched by URL. A fresh cell is inflated on every getView call, with no holder and no
 * reuse of convertView, so every visible cell pays for inflation and four findViewById lookups.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.GujiItem;
import com.rennevan.visit.app.VisitApp;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class GujiGridAdapter extends BaseAdapter{
	private List<GujiItem> items;
	private Context context;
	

	public GujiGridAdapter(Context context,List<GujiItem> items) {
		this.items = items;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// items must be non-null, since size() is called on it directly.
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
		convertView = LayoutInflater.from(context).inflate(R.layout.item_guji_grid, null);
		GujiItem item=items.get(position);
		TextView titleView=(TextView)convertView.findViewById(R.id.tv_item_title);
		ImageView coverView=(ImageView)convertView.findViewById(R.id.iv_book);
		TextView freeView=(TextView)convertView.findViewById(R.id.tv_free);
		TextView bookTitleView=(TextView)convertView.findViewById(R.id.tv_book_title);
		
		bookTitleView.setText(item.bname);
		// bname fills both the cell title and the book title text.
		titleView.setText(item.bname);
		// When the item is not free, the badge is set to GONE, so it takes no space in the layout.
		freeView.setVisibility(item.free?View.VISIBLE:View.GONE);
		
		String location=ApiUrls.IMAGE_URL;
		String realpath=item.realpath;
		// Float concatenation prints 100.0, so a realpath of "abc" gives IMAGE_URL followed by
		// ?id=abc&s=0&w=100.0&h=100.0.
		String sub="?id="+realpath+"&s=0&w="+100.0f+"&h="+100.0f;
		location+=sub;
        VisitApp.getInstance().getBitmapUtils().display(coverView,location,new BitmapDisplayConfig());
		return convertView;
	}
	
	
	
}
