/*
 * Feeds a list view with hospitals: each row is a text item showing the hname of the bean at that
 * position, and the row id is simply the position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean.HospitalItemResponseBean;

import java.util.ArrayList;

/**
 * 医院列表
 */
public class HospitalAdapter extends BaseAdapter {

	private ArrayList<HospitalItemResponseBean> items;
	private Context context;

	/**
	 * The caller's list is kept by reference and must not be null, because getCount and getItem
	 * call it directly.
	 */
	public HospitalAdapter(Context context, ArrayList<HospitalItemResponseBean> items) {
		this.items = items;
		this.context = context;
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
		// A new row is inflated on each call with no parent, so convertView is never reused.
		View view = LayoutInflater.from(context).inflate(R.layout.point_edit_item_layout, null);
		TextView textview = (TextView) view.findViewById(R.id.point_content);
		textview.setText(items.get(position).hname);
		return view;
	}

}
