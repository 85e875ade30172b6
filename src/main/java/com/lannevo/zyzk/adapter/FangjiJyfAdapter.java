/*
 * Shows each entry's name in a grid cell and passes a tapped entry to the
 * OnFangjiJyfSelectedListener set through setListener, leaving what happens next to that listener.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.FangjiJyfResponseBean.FangjiJyfInternalResponseBean;

import java.util.List;

/**
 * 验方格子：点一个验方交给监听者。
 */
public class FangjiJyfAdapter extends BaseAdapter {

	/**
	 * 选中某个验方
	 */
	public interface OnFangjiJyfSelectedListener {
		void onItemSelected(FangjiJyfInternalResponseBean selectedItem);
	}

	private Context context;
	private List<FangjiJyfInternalResponseBean> items;
	/**
	 * Null until setListener is called; taps made before then are ignored.
	 */
	private OnFangjiJyfSelectedListener listener;

	public FangjiJyfAdapter(Context context, List<FangjiJyfInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Can be called after cells are built, because each click reads this field when it happens,
	 * not when the cell was bound.
	 */
	public void setListener(OnFangjiJyfSelectedListener listener) {
		this.listener = listener;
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
		final FangjiJyfInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.child_tv)).setText(item.name);
		// Replaced on each bind so a recycled cell reports the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelected(item);
				}
			}
		});
		return convertView;
	}
}
