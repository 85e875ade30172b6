/*
 * Fills a grid of text cells from Avlables entries, each showing its opname. Clicking a cell
 * starts GujiListActivity with the entry's opuuid as "cuuid" and its opname as "title".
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
 * 文字分类入口格子：点一个分类打开该分类的古籍列表
 */
public class AvlablesAdapter extends BaseAdapter {
	private List<Avlables> avlables;
	private Context context;

	public AvlablesAdapter(Context context, List<Avlables> avlables) {
		this.context = context;
		this.avlables = avlables;
	}

	@Override
	public int getCount() {
		return avlables.size();
	}

	@Override
	public Object getItem(int position) {
		return avlables.get(position);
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
		// Declared final so the click listener can capture the entry for this position.
		final Avlables avlable = avlables.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(avlable.opname);
		// The listener is replaced on every getView, because a recycled cell would otherwise open
		// the entry it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GujiListActivity.class);
				intent.putExtra("cuuid", avlable.opuuid);
				intent.putExtra("title", avlable.opname);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
