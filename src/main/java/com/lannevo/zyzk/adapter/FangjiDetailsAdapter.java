/*
 * Shows recommended prescriptions as item_category_text cells holding the name field; tapping one
 * starts FangjiDetailActivity.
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
import com.lannevo.zyzk.http.responsebean.FangjiRecommendResponseBean.Details;
import com.lannevo.zyzk.ui.FangjiDetailActivity;

import java.util.List;

/**
 * 推荐分组里的方剂格子：点一个方剂打开方剂明细
 */
public class FangjiDetailsAdapter extends BaseAdapter {
	private List<Details> details;
	private Context context;

	public FangjiDetailsAdapter(Context context, List<Details> details) {
		this.context = context;
		this.details = details;
	}

	/**
	 * The list must be non-null, since size() is called on it directly.
	 */
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_text, parent, false);
		}
		final Details detail = details.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(detail.name);
		// The listener is replaced each time the cell is bound, so recycling cannot send a tap to
		// an earlier entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FangjiDetailActivity.class);
				// Reads uuid from these Details but stores it under the fuuid key, the same key
				// FangjiCategoryAdapter fills from its own fuuid field.
				intent.putExtra("fuuid", detail.uuid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
