/*
 * Feeds a list view from a list of prescription items, one row per element, with the position used
 * as the item id. getView inflates the row layout only when no recycled row is given, keeps its
 * three text views in a ViewHolder stored as the view's tag, and on every call writes chffm,
 * finame and chtitle of the item at that position into them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;

import java.util.List;

/**
 * Prescription rows: name, source and effect.
 */
public class YfItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference from the constructor. It must not be null, since getCount calls size() on
	 * it directly.
	 */
	private List<YfItemListResponseBean.YfItemListInternalResponseBean> items;

	public YfItemAdapter(Context context, List<YfItemListResponseBean.YfItemListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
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
		ViewHolder holder;
		// A null convertView means no recycled row is available. Otherwise the holder set as its
		// tag here is reused, so findViewById runs once per row view rather than on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yf_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.yf_name_tv);
			holder.sourceView = (TextView) convertView.findViewById(R.id.yf_source_tv);
			holder.effectView = (TextView) convertView.findViewById(R.id.yf_effect_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YfItemListResponseBean.YfItemListInternalResponseBean item = items.get(position);
		holder.nameView.setText(item.chffm);
		holder.sourceView.setText(item.finame);
		holder.effectView.setText(item.chtitle);
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView sourceView;
		TextView effectView;
	}
}
