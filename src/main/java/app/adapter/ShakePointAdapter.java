/*
 * Lists a doctor's highlight texts, putting each point's shakecontent into shake_point_item. The
 * TextView itself is stored in the row's tag and read back on reuse, so no holder class is needed.
 * A null list counts as zero rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;

import java.util.List;

/**
 * Lists a doctor's highlights (个人亮点) by their text, one per row.
 */
public class ShakePointAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoResponseBean.ShakePoint> points;

	public ShakePointAdapter(Context context, List<UserInfoResponseBean.ShakePoint> points) {
		this.context = context;
		this.points = points;
	}

	@Override
	public int getCount() {
		// Null list gives zero rows; getItem still reads the list directly.
		return points == null ? 0 : points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// Parent passed with attachToRoot false so the row keeps its XML layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.shake_point_item, parent, false);
			textView = (TextView) convertView.findViewById(R.id.tv_shake_name);
			// The tag stores the TextView directly, so reuse costs only a cast.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(points.get(position).shakecontent);
		return convertView;
	}
}
