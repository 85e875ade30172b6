/*
 * Shows one image cell per Avlables entry in a grid and opens GujiListActivity for the tapped
 * entry. The list and context are kept from the constructor, and one FinalBitmap loader, created
 * there, fetches every cell's image.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.Avlables;
import com.lannevo.zyzk.ui.GujiListActivity;

import common.http.api.config.ApiUrls;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class AvlablesAdapter2 extends BaseAdapter {
	private List<Avlables> avlables;
	private Context context;
	private FinalBitmap bitmapLoader;

	public AvlablesAdapter2(Context context, List<Avlables> avlables) {
		super();
		this.avlables = avlables;
		this.context = context;
		this.bitmapLoader = FinalBitmap.create(this.context);
	}

	@Override
	public int getCount() {
		return this.avlables.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.avlables.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// The recycled view in arg1 is not used, so each call inflates a fresh row from
		// grid_item_layout_img.
		final View v = LayoutInflater.from(this.context).inflate(
				R.layout.grid_item_layout_img, null);
		ImageView imgView = (ImageView) v.findViewById(R.id.child_iv);
		final Avlables avlable = avlables.get(arg0);
		String baseUrl = ApiUrls.IMAGE_URL;
		String id = avlable.realpath;
		// The image URL is IMAGE_URL plus "?id=" plus realpath, so a realpath of "abc" loads
		// IMAGE_URL?id=abc.
		this.bitmapLoader.display(imgView, baseUrl + "?id=" + id,  new BitmapDisplayConfig());
		// The listener captures this row's entry and passes its opuuid as "cuuid" and its opname
		// as "title".
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GujiListActivity.class);
				intent.putExtra("cuuid", avlable.opuuid);
				intent.putExtra("title", avlable.opname);
				context.startActivity(intent);
			}
		});
		return v;
	}

}
