/*
 * Shows the category options of a recommendation card as text cells. Tapping one opens
 * GujiListActivity, passing the option's opuuid as "cuuid" and its opname as "title".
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
import com.lannevo.zyzk.model.Avlables;
import com.lannevo.zyzk.ui.GujiListActivity;

import java.util.List;

/**
 * 推荐卡片里的分类选项格子：点一个选项打开该分类的古籍列表
 */
public class OptionGridAdapter extends BaseAdapter {
	/**
	 * Must be non-null; getCount calls size on it with no check.
	 */
	private List<Avlables> options;
	private Context context;

	public OptionGridAdapter(Context context, List<Avlables> options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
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
		final Avlables option = options.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(option.opname);
		// Rebound on each call, so a recycled cell opens the category it currently displays rather
		// than an older one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same opname is used for the cell text and the title extra, so the list
				// screen is titled with exactly what was tapped.
				Intent intent = new Intent(context, GujiListActivity.class);
				intent.putExtra("cuuid", option.opuuid);
				intent.putExtra("title", option.opname);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
