/*
 * Lists ShakePoint entries, one row each, showing the point's shakecontent text. The inflater is
 * obtained once from the context's system service. Each row keeps a holder in its tag so a reused
 * row skips the lookup. getCount and getItem index the list directly, so it must be non-null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.ShakePoint;

import java.util.List;

public class ShakePointAdapter2 extends BaseAdapter{
	
	private Context context;
	private List<ShakePoint> points;
	private LayoutInflater inflater;

	public ShakePointAdapter2(Context context, List<ShakePoint> points) {
		this.context = context;
		this.points = points;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept as a field rather than a local. Each getView call reassigns it before use, so it only
	 * ever refers to the holder of the row currently being bound.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(points == null)return null;
		if(convertView == null){
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row.
			convertView = inflater.inflate(R.layout.shake_point_item, parent, false);
			holder = new ViewHolder();
			holder.shakeNameView = (TextView) convertView.findViewById(R.id.tv_shake_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShakePoint point = points.get(position);
		holder.shakeNameView.setText(point.shakecontent);
		return convertView;
	}
	
	static class ViewHolder{
		TextView shakeNameView;
	}

}
