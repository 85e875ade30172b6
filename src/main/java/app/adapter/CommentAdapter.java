/*
 * Renders comment rows, each with the commenter's name, a formatted creation time and the text. On
 * first inflation it caches the three text views in a ViewHolder stored in the row's tag. Reused
 * rows read the holder back and only rebind the text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.CommentDetailItemBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

/**
 * Comment rows: commenter's name, time and text.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentDetailItemBean> items;

	public CommentAdapter(Context context, List<CommentDetailItemBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; unlike the other adapters, there is no null check here.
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
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps the XML root's layout params, while
			// leaving the list to attach the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_uname);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			// The holder rides in the tag, so a reused row needs no findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentDetailItemBean item = items.get(position);
		holder.nameView.setText(item.uname);
		// ctime goes through DateUtils.formatDateTime rather than being shown raw.
		holder.timeView.setText(DateUtils.formatDateTime(item.ctime));
		holder.contentView.setText(item.descs);
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView timeView;
		TextView contentView;
	}
}
