/*
 * Displays search words as item_hot_word cells, each showing a HotWord's tjkey in tv_word and
 * reusing recycled cells.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.HotWord;

import java.util.List;

/**
 * 搜索词格子（热门搜索、搜索历史）
 */
public class HotWordAdapter extends BaseAdapter {
	private List<HotWord> words;
	private LayoutInflater inflater;

	public HotWordAdapter(Context context, List<HotWord> words) {
		this.words = words;
		// One LayoutInflater is created here and shared by all getView calls.
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null check, so words must be a list, possibly empty, before the grid asks
		// for its count.
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_word, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_word)).setText(words.get(position).tjkey);
		return convertView;
	}
}
