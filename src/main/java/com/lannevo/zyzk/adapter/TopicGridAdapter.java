/*
 * Shows home-page topics as grid cells with an icon and a name. The icon is loaded through the
 * bitmap utilities held by the VisitApp singleton, from a URL built from ApiUrls.IMAGE_URL and the
 * item's realpath. A null list gives an empty grid.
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
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.TopicOperationResponseBean;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 首页栏目格子：每格一个栏目的图标和名称
 */
public class TopicGridAdapter extends BaseAdapter {
	private Context context;
	private List<TopicOperationResponseBean.TopicOperation> items;

	public TopicGridAdapter(Context context, List<TopicOperationResponseBean.TopicOperation> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Null list counts as zero cells.
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The image request is issued on every bind, so a recycled cell's ImageView is pointed at the
	 * current topic. For realpath "a/b", the URL is IMAGE_URL followed by
	 * "?id=a/b&s=0&w=200&h=200".
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_grid_item_layout, parent, false);
		}
		TopicOperationResponseBean.TopicOperation operation = items.get(position);
		((TextView) convertView.findViewById(R.id.item_text)).setText(operation.kname);
		VisitApp.getInstance().getBitmapUtils().display((ImageView) convertView.findViewById(R.id.item_image),
				ApiUrls.IMAGE_URL + "?id=" + operation.realpath + "&s=0&w=200&h=200", new BitmapDisplayConfig());
		return convertView;
	}
}
