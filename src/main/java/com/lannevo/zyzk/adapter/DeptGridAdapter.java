/*
 * Fills a grid with department names, one cell per Deps entry, reusing recycled cells and
 * inflating grid_item_layout1 only when none is passed in. It sets no click listener on the cells,
 * so taps are left to the grid's own item click handling.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.KeshListResponseBean;

import java.util.List;

/**
 * 科室格子：显示科室名字，点击由所在的格子视图处理
 */
public class DeptGridAdapter extends BaseAdapter {
	private List<KeshListResponseBean.Deps> deps;
	private Context context;

	public DeptGridAdapter(Context context, List<KeshListResponseBean.Deps> deps) {
		this.context = context;
		this.deps = deps;
	}

	/**
	 * The list must not be null because size() is called on it directly; an empty list gives an
	 * empty grid.
	 */
	@Override
	public int getCount() {
		return deps.size();
	}

	@Override
	public Object getItem(int position) {
		return deps.get(position);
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
		((TextView) convertView.findViewById(R.id.child_tv)).setText(deps.get(position).name);
		return convertView;
	}
}
