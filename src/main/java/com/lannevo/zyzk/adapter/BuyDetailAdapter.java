/*
 * Shows purchase detail items as rows with a name, a summary and a bracketed third line. Rows are
 * recycled through a holder kept in each view's tag. The holder also sits in a field, but getView
 * always reassigns it before use, so only its value within one call matters.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.BuyDetailListResponseBean.BuyItem;

import java.util.List;

public class BuyDetailAdapter extends BaseAdapter {

	private List<BuyItem> items;

	private Context context;
	
	private LayoutInflater inflater;
	
	BuyDetailViewHolder holder;

	public BuyDetailAdapter(Context context, List<BuyItem> items) {
		this.context = context;
		this.items = items;
		// The inflater is looked up once here and reused for every row that getView inflates.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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
		if (null == items)
			return null;

		View view = convertView;
		if (null == convertView) {
			// Passing the parent with false lets the row layout's own size parameters be resolved
			// against the list without attaching the row, which the list view does itself.
			view = inflater.inflate(R.layout.item_zhongyao, parent, false);
			holder = new BuyDetailViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.summary1View = (TextView) view.findViewById(R.id.tv_summary1);
			holder.summary2View = (TextView) view.findViewById(R.id.tv_summary2);
			view.setTag(holder);
		} else {
			holder = (BuyDetailViewHolder) view.getTag();
		}
		BuyItem item = items.get(position);
		// A null entry skips all three text assignments.
		if (null != item) {
			holder.nameView.setText(item.rname);
			holder.summary1View.setText(item.rsummary);
			// For a gqstr of "abc" this line reads "[abc]"; a null gqstr is concatenated as
			// "[null]".
			holder.summary2View.setText("[" + item.gqstr + "]");
		}

		return view;
	}

	static class BuyDetailViewHolder {

		TextView nameView;

		TextView summary1View;

		TextView summary2View;
	}
}
