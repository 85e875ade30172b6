/*
 * Shows service orders as four-field rows: the other party's name, the service title, the price in
 * 元 and the order time. The four text views are found once per new row and cached in a ViewHolder
 * in the tag. On reuse, the holder is read back and all four fields are reset, so no value from a
 * previous item remains. A null list counts as zero rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.CurrentServiceListInternalResponseBean;

import java.util.List;

/**
 * 服务（咨询）列表：对方名字、服务名称、价格、下单时间
 */
public class CurrentServiceListAdapter extends BaseAdapter {

	private Context context;
	private List<CurrentServiceListInternalResponseBean> items;

	public CurrentServiceListAdapter(Context context, List<CurrentServiceListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Null list gives zero rows; getItem still assumes a non-null list.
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
		ViewHolder holder;
		if (convertView == null) {
			// The parent is given with attachToRoot false, so item_current_service's root layout
			// params are honoured.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_current_service, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			// Cache the holder so later binds of this row skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CurrentServiceListInternalResponseBean item = items.get(position);
		holder.nameView.setText(item.name);
		holder.titleView.setText(item.title);
		// Price is concatenated with the unit; a price of 99 shows as "99元".
		holder.priceView.setText(item.price + "元");
		// ctime is shown exactly as received, with no DateUtils formatting, unlike the comment and
		// visit lists.
		holder.timeView.setText(item.ctime);
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView titleView;
		TextView priceView;
		TextView timeView;
	}
}
