/*
 * Lists selectable time slots. Each row reads as the start date with weekday, then start and end
 * times, all formatted by DateUtils from the slot's stime and etime.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.RegistrationTimeSelectResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.ArrayList;

public class TimeSelectAdapter extends BaseAdapter {

	private ArrayList<RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean> times;
	private Context context;

	public TimeSelectAdapter(Context context, ArrayList<RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean> times) {
		this.times = times;
		this.context = context;
	}

	public int getCount() {
		return times.size();
	}

	public Object getItem(int position) {
		return times.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no holder is
		// needed.
		View view = LayoutInflater.from(context).inflate(R.layout.point_edit_item_layout, null);
		TextView contentView = (TextView) view.findViewById(R.id.point_content);
		long start = times.get(position).stime;
		long end = times.get(position).etime;
		// The date part comes from the start time only, so a slot ending on a later day still
		// shows the start's date, e.g. "startdate 09:00-10:00".
		contentView.setText(DateUtils.formatDateWeek(start) + " " + DateUtils.formatTime(start) + "-" + DateUtils.formatTime(end));
		return view;
	}
	
	
}
