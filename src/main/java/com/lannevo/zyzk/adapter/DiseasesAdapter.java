/*
 * Shows each Diseases entry's name in a grid cell. Tapping a cell posts that entry on the default
 * EventBus and, when the adapter was built with an Activity, closes that Activity.
 */
package com.lannevo.zyzk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.Diseases;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 病种选择格子：点一个疾病，把它发给智慧开方（ZhkfMainFragment 收 Diseases 事件），并关闭选择页。
 */
public class DiseasesAdapter extends BaseAdapter {
	private Context context;
	private List<Diseases> items;

	public DiseasesAdapter(Context context, List<Diseases> items) {
		this.context = context;
		this.items = items;
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, parent, false);
		}
		final Diseases item = items.get(position);
		((TextView) convertView.findViewById(R.id.child_tv)).setText(item.name);
		// A new listener is attached on every call, because a recycled cell would otherwise keep
		// posting the entry it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting comes before finish, so subscribers receive the choice as the page
				// closes; with a non-Activity context the tap only posts.
				EventBus.getDefault().post(item);
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		return convertView;
	}
}
