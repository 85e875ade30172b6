/*
 * Lists job titles (posname), one per row, using the same point_edit_item_layout row as the
 * department list. The text view is found again on each bind, and the list must be non-null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DocPositionListResponseBean.DocPositionListInternResponseBean;

import java.util.ArrayList;

/**
 * 职称列表
 */
public class DocPositionListAdapter extends BaseAdapter {

	private ArrayList<DocPositionListInternResponseBean> items;
	private Context context;

	public DocPositionListAdapter(Context context, ArrayList<DocPositionListInternResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Requires a non-null list; an empty list gives zero rows.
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
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.point_edit_item_layout, null);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.point_content);
		// Only posname is shown; other fields of the item stay available through getItem.
		textview.setText(items.get(position).posname);
		return convertView;
	}

}
