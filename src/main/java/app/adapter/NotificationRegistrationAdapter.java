/*
 * Lists registration notices, each row with its description and date. The two text views are
 * fetched through ViewHolderUtil.findCachedView instead of a holder set up in this class. A null
 * list counts as zero rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.NotificationRegistrationResponseBean.NotificationRegistrationInternResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

/**
 * 挂号通知列表适配器：每行显示通知内容和时间。
 */
public class NotificationRegistrationAdapter extends BaseAdapter {

	private Context context;
	private List<NotificationRegistrationInternResponseBean> items;

	public NotificationRegistrationAdapter(Context context, List<NotificationRegistrationInternResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Null list gives zero rows; getItem still reads the list directly.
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
			// The parent is passed with attachToRoot false, so the row keeps its XML layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notification_registration, parent, false);
		}
		// Both lookups go through ViewHolderUtil.findCachedView on every bind, for new and reused
		// rows alike.
		TextView contentView = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tv_content);
		TextView timeView = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tv_time);
		NotificationRegistrationInternResponseBean item = items.get(position);
		contentView.setText(item.descs);
		// Uses DateUtils.formatDate, the date-only form, where the comment list uses
		// formatDateTime.
		timeView.setText(DateUtils.formatDate(item.ctime));
		return convertView;
	}
}
